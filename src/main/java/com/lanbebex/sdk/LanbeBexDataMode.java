/*
 * Lists three kinds of role-data report: role creation, server entry and level change.
 */
package com.lanbebex.sdk;

/**
 * 角色数据上报类型
 */
public enum LanbeBexDataMode
{
    CREATE_ROLE,
    ENTER_SERVER,
    LEVEL_UPDATE
}
