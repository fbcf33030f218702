/*
 * Keeps one static reference to the last GameRoleInfo set and reads its fields on demand.
 */
package com.quicksdk.apiadapter.youxigou;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Holds the role QuickSDK last reported, read field by field when building the GDRole.
 */
public class CheckGameRoleInfo
{
    /**
     * Shared by all callers and holding the object itself, so later changes to that GameRoleInfo
     * show through the getters. Until setGameRoleInfo has run, every getter throws
     * NullPointerException.
     */
    private static GameRoleInfo roleInfo;

    public static void setGameRoleInfo(GameRoleInfo gameRoleInfo)
    {
        roleInfo = gameRoleInfo;
    }

    public static String getGameRoleID()
    {
        return roleInfo.getGameRoleID();
    }

    public static String getGameRoleName()
    {
        return roleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel()
    {
        return roleInfo.getGameRoleLevel();
    }

    public static String getServerID()
    {
        return roleInfo.getServerID();
    }

    public static String getServerName()
    {
        return roleInfo.getServerName();
    }

    public static String getVipLevel()
    {
        return roleInfo.getVipLevel();
    }

    public static String getRoleCreateTime()
    {
        return roleInfo.getRoleCreateTime();
    }
}
