package com.renreto.consciencehouse;

/**
 * 运行环境：1 线上，2 开发，3 发布
 */
public class EnvConfig {
    public static int ENV = 3;
}
