/*
 * Posts to a full address that already carries its query, so appId is the only form field added,
 * at execute.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/**
 * 交易记录（完整地址，参数已在地址中）
 */
public class RecordListRequest extends BaseRequest {
    public RecordListRequest(Context context, String url, HttpCallback callback) {
        super(context, url, true, callback);
    }
}
