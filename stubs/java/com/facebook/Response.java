// Stand-in for the Facebook login SDK 3.x Response: the app only receives it.
package com.facebook;

public class Response {
}
