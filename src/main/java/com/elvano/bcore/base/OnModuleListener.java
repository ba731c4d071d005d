/*
 * Carries module results by module name and function name with params as text, either to the game
 * through onModule or to other modules through onModuleInner.
 */
package com.elvano.bcore.base;

/**
 * 模块回调：onModule 给游戏，onModuleInner 给其他模块
 */
public interface OnModuleListener {
    void onModule(String moduleName, String functionName, String params);

    void onModuleInner(String moduleName, String functionName, String params);
}
