// Stand-in for the Tencent Open SDK's UiError: an error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
