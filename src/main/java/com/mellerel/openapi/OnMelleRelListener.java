/*
 * Receives module results for the game, together with the module and function names that produced
 * them.
 */
package com.mellerel.openapi;

/**
 * 游戏接收模块结果的回调
 */
public interface OnMelleRelListener {
    void onMelleRel(String moduleName, String funcName, String result);
}
