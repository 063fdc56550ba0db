/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.jalrera.overview.model;

public class OutSourceMoTMainModel {
}
