/*
 * Serializable holder of a user's id, name, access token, address and city domain id.
 */
package com.dorrero.client.common.vo;

import java.io.Serializable;

/**
 * 用户信息
 * 
 *
 */
public class User implements Serializable{
	public long userid;
	public String username;
	public String access_token;
	public String address;
	public long citydomainid;
}
