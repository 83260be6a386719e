/*
 * Wraps the miitmdid identifier SDK. getDeviceIds starts the SDK through MdidSdkHelper.InitSdk and
 * returns its result code unchanged. The SDK's OnSupport callback is turned into a MiitInfoBean
 * and passed to the AppIdsUpdater given at construction.
 */
package com.velrono.android.module.miitmdid;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * 调用oaid获取接口
 */

public class MiitOaidHelper implements IIdentifierListener {

    private AppIdsUpdater mAppIdsUpdater;


    public MiitOaidHelper(AppIdsUpdater updater) {
        mAppIdsUpdater = updater;
    }

    /**
     * 获取移动安全联盟 OAID/AAID
     *
     * @param context 应用上下文
     * @return 获取结果
     */
    public int getDeviceIds(final Context context) {
        //调用反射的方式
        return CallFromReflect(context);
    }

    /**
     * 获取oaid ： 反射的方式
     */
    private int CallFromReflect(Context context) {
        // The result code is returned as is; the ids arrive separately through OnSupport.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * 获取Oaid ： 直接调用方式
     */
    private int DirectCall(Context context) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context, MiitOaidHelper.this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With no supplier nothing is forwarded, so a controller still waiting falls back to its
        // timeout.
        if (supplier == null) {
            return;
        }
        //处理成功情况
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();

        MiitInfoBean miitInfoBean = new MiitInfoBean();
        miitInfoBean.setIsSupport(isSupport);
        // No udid is read from the supplier, so the bean always carries null here.
        miitInfoBean.setUdid(null);
        miitInfoBean.setOaid(oaid);
        miitInfoBean.setVaid(vaid);
        miitInfoBean.setAaid(aaid);
        // The supplier is shut down after its ids are copied and before the updater runs.
        supplier.shutDown();
        if (mAppIdsUpdater != null) {
            mAppIdsUpdater.OnIdsValid(miitInfoBean);
        }
    }

    public interface AppIdsUpdater {
        //处理异步所返回到的数据。
        void OnIdsValid(@NonNull MiitInfoBean miitInfoBean);
    }
}
