package com.ralralio.wanwo.event;

/** Asks home to scroll to the top and show the shake guide. */
public class ScrollTopEvent {
}
