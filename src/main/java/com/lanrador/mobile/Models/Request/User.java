/*
 * User entry of the request; its id equals the publisher id value.
 */
package com.lanrador.mobile.Models.Request;

public class User {
    public String id;
}
