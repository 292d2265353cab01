/*
 * Shows a QR code that is built once when the view is first created, and lets the user share that
 * same bitmap as an image message through the WeChat SDK. onCreateView inflates the layout only on
 * its first call and reuses it afterwards, so initViews, initData and setOnListener run once per
 * fragment instance. Tapping the share button stores a fresh API object in the shared Models.WXapi
 * field and checks that the client is installed. It then sends qrBmp, with a scaled thumbnail, to
 * a chat session.
 */
package com.dorverix.bangzhutuan.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorverix.bangzhutuan.R;
import com.dorverix.bangzhutuan.bean.Models;
import com.dorverix.bangzhutuan.common.ImageUtils;
import com.dorverix.bangzhutuan.common.QRCodeUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Fragment_Dicover extends Fragment implements View.OnClickListener {
    private View layout;
    private Activity ctx;

    private ImageView m_qrImg;
    private TextView m_btn;

    private Bitmap qrBmp;

    private static final int THUMB_SIZE = 150;

    /**
     * Overridden without calling super, so nothing is written into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is cached in a field. On a later call it is first detached from its
        // old parent, because a View can have only one parent and the new container would throw
        // when adding a view that is still attached.
        if (layout == null) {
            this.ctx = this.getActivity();
            layout = ctx.getLayoutInflater()
                    .inflate(R.layout.fragment_dicover, null);
            initViews();
            // Must run after initViews, because initData writes into m_qrImg.
            initData();
            setOnListener();
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }


    private void initViews() {
        this.m_qrImg = (ImageView) layout.findViewById(R.id.share_img);
        this.m_btn = (TextView) layout.findViewById(R.id.share_btn);


    }

    private void setOnListener() {
        m_btn.setOnClickListener(this);
    }

    private void initData() {
        String logoPath = Environment.getExternalStorageDirectory() + "/qr_code.png";
        // Generates a 500x500 bitmap and keeps it in qrBmp, because sendImage shares this same
        // bitmap later.
        qrBmp = QRCodeUtil.createQRImage("https://a.app.qq.com/o/simple.jsp?pkgname=com.dorverix.bangzhutuan", 500, 500, null, logoPath);
        m_qrImg.setImageBitmap(qrBmp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                doShare();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new API object and stores it in the static Models.WXapi on every share, replacing
     * any earlier one; doShare reads it right after this returns.
     */
    private void registToWX() {
        Models.WXapi = WXAPIFactory.createWXAPI(ctx, "WX_APP_ID_PLACEHOLDER", false);
        Models.WXapi.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void doShare() {
        registToWX();
        if (!Models.WXapi.isWXAppInstalled()) {
            Toast.makeText(ctx, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
        } else {
            // A failed openWXApp only shows a toast; the image is still sent afterwards.
            if (!Models.WXapi.openWXApp())
                Toast.makeText(ctx, "微信未运行", Toast.LENGTH_LONG).show();

            // sendImage ignores both arguments; the transaction id comes from buildTransaction
            // instead.
            sendImage("我发送了一个分享。。。", System.currentTimeMillis() + "");
        }

    }

    private void sendImage(String sendStr, String transaction) {
        WXImageObject imgObj = new WXImageObject(qrBmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = "标题";
        msg.description = "描述";

        // The QR bitmap stays in use by the ImageView and later shares, so it is not recycled
        Bitmap thumb = Bitmap.createScaledBitmap(qrBmp, THUMB_SIZE, THUMB_SIZE, true);

        // The thumbnail is a 150x150 copy of the QR bitmap, converted to bytes because thumbData
        // holds a byte array.
        msg.thumbData = ImageUtils.bitmapToBytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // WXSceneSession sends the message to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        Models.WXapi.sendReq(req); // 发送
    }

    private String buildTransaction(final String type) {
        // Prefixes the current millisecond count with the type, so "img" at 1234 ms gives
        // "img1234"; a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}
