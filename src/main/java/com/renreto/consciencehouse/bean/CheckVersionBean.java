package com.renreto.consciencehouse.bean;

/**
 * Answer of the version check. Nothing reads a member of it yet.
 */
public class CheckVersionBean {
}
