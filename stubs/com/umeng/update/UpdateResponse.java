// Stand-in for the Umeng UpdateResponse class: the found update, never made since none is available
package com.umeng.update;

public class UpdateResponse {
}
