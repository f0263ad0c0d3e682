package com.ralralio.wanwo;

/**
 * The decorations a sign-in can reward. The server names a decoration by 10 + its index here.
 */
public class DecorationRes {

    public static final String[] names = {"小皇冠", "天使光环", "恶魔之角"};

    public static final int[] icons = {R.drawable.dress_crown, R.drawable.dress_halo, R.drawable.dress_horn};

    public static final int[] rewardDrawablesDone = {R.drawable.reward_crown_done, R.drawable.reward_halo_done,
            R.drawable.reward_horn_done};

    public static final int[] rewardDrawablesPending = {R.drawable.reward_crown, R.drawable.reward_halo,
            R.drawable.reward_horn};
}
