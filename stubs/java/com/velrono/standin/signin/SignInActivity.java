/*
 * Stand-in for the sign-in service's screen (not a sign-in service): a plain screen with a user-id
 * field. Signing in sets the signed-in user the app reads (VelronoApplication.userAuthdata: id and
 * token) and finishes with RESULT_OK.
 */
package com.velrono.standin.signin;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.module.router.IfanliRouteHelper;

import java.util.UUID;

public class SignInActivity extends Activity {

    public static final String EXTRA_FORWARD_LINK = "forward_link";

    private EditText mUserIdField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding * 2, padding, padding);

        TextView title = new TextView(this);
        title.setText("用户登录");
        title.setTextSize(22);
        root.addView(title);

        mUserIdField = new EditText(this);
        mUserIdField.setHint("用户 ID");
        mUserIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(mUserIdField, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(mUserIdField.getText().toString());
            }
        });
        root.addView(signIn);
        setContentView(root);
    }

    /**
     * 用户 ID 须为正整数；登录后颁发一个新令牌
     */
    void signIn(String userId) {
        long id;
        try {
            id = Long.parseLong(userId.trim());
        } catch (NumberFormatException e) {
            mUserIdField.setError("请输入用户 ID");
            return;
        }
        if (id <= 0) {
            mUserIdField.setError("请输入用户 ID");
            return;
        }
        VelronoApplication.UserAuthData authData = new VelronoApplication.UserAuthData();
        authData.id = id;
        authData.verifyCode = UUID.randomUUID().toString().replace("-", "");
        VelronoApplication.userAuthdata = authData;
        setResult(RESULT_OK);
        String forwardLink = getIntent().getStringExtra(EXTRA_FORWARD_LINK);
        if (!TextUtils.isEmpty(forwardLink)) {
            IfanliRouteHelper.route(this, forwardLink, null, null);
        }
        finish();
    }
}
