package com.renreto.consciencehouse.bean;

/**
 * The bindData payload held by OpenInstallData. Nothing reads a member of it yet.
 */
public class BindData {
}
