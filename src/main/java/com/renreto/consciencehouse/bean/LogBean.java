package com.renreto.consciencehouse.bean;

/**
 * Answer of the log upload. Nothing reads a member of it yet.
 */
public class LogBean {
}
