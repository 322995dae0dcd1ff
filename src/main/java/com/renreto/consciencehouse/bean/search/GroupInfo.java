/*
 * GroupInfo declares no fields or methods, so its instances carry no data.
 */
package com.renreto.consciencehouse.bean.search;

public class GroupInfo {
}
