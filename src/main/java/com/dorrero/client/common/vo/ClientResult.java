/*
 * Plain holder for two public strings, a message and a result.
 */
package com.dorrero.client.common.vo;

/**
 * ClientId服务器保存到服务器结果
 */
public class ClientResult {
    public String message;
    public String result;
}
