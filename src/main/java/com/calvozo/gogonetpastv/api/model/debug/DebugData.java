/*
 * A BaseResponse subclass whose only addition, test, makes one static call on an imported class.
 */
package com.calvozo.gogonetpastv.api.model.debug;

import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.tencent.bugly.crashreport.common.info.b;

public class DebugData extends BaseResponse {
    public void test() {
        b.j();
    }
}
