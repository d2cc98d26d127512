/*
 * Model holding only a show flag.
 */
package com.VALREVIO.ChengHao.Device.Data;

public class TotalControlModel {
    public boolean show;
}
