package com.cocos.game;

/**
 * Each constant's name is inserted into JS as arGame.eventType.<name>, so names must match the JS
 * side exactly.
 */
public enum EEventType {
    SDKInit,
    SDKLogin,
    SDKLogout,
    SDKPay,
    SDKCreateRole,
    SDKLevelUp,
    SDKJoinGuild,
    SDKEnterGame,
    SDKReLogin,
    NativeCopy,
    NativePaste,
}
