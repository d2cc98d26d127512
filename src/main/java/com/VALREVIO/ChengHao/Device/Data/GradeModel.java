/*
 * Empty model with no fields or methods.
 */
package com.VALREVIO.ChengHao.Device.Data;

public class GradeModel {
}
