// Stand-in for the Tencent Open SDK's IUiListener: the results of a request.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
