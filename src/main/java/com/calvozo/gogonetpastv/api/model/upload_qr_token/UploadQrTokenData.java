/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.calvozo.gogonetpastv.api.model.upload_qr_token;

public class UploadQrTokenData {
}
