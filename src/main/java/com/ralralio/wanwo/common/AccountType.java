/*
 * Holds the codes the app sends to the server, with each enum constant paired with a fixed value.
 * getValue, not the ordinal, is what goes out, so reordering the constants changes nothing on the
 * wire, but changing a value does.
 */
package com.ralralio.wanwo.common;

/**
 * Codes shared with the server: account kinds, where a game was opened from, and the game lists.
 */
public class AccountType {

    public enum AccountKind {
        /**
         * AccountKind values are strings, while the other two enums use ints.
         */
        LOCAL("0"), CLOUND("1"), WEIXIN_PHONE("2");

        private final String value;

        AccountKind(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SourceType {
        TYPE(1), RECENTLY(2), QUALITY(3), SEARCH(4);

        private final int value;

        SourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum GameListType {
        SUBTYPE(1), LIKE(2), OPEN(3), COLLECT(4), JINPIN(5), NEW(6), HOTSEARCH(7), ALL(8);

        private final int value;

        GameListType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
