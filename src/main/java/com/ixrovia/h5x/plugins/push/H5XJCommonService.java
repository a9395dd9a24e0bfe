/*
 * Subclasses the JPush JCommonService without overriding or adding any members.
 */
package com.ixrovia.h5x.plugins.push;

import cn.jpush.android.service.JCommonService;

public class H5XJCommonService extends JCommonService {
}
