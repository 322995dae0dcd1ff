package com.renvotro.scc.bean;

/**
 * Answer of the online-time report. Nothing reads a member of it yet.
 */
public class OnlineTimeBean {
}
