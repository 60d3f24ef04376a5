/*
 * Keeps one shared registry of authorization, payment and share delegates keyed by integer type
 * codes, plus platform helpers keyed by class name. Each register call resolves the code through
 * the matching enum's typeOf and asks that constant to build its delegate by reflection. It then
 * stores the result in a per-kind DelegateKeeper, which the get methods read back, so a type must
 * be registered before its lookup can find it.
 */
package com.misarel.hellolua.aps;

import com.misarel.android.SocialPlatformHelper;
import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.android.platform.PaymentDelegate;
import com.misarel.android.platform.ShareDelegate;
import com.misarel.android.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Platform Delegate Manager
 */
public class APSManager {

    private static String TAG = APSManager.class.getSimpleName();

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager.
     */
    private static volatile APSManager instance;

    private APSManager() {

    }

    public static APSManager getInstance() {
        if (instance == null) {
            synchronized (APSManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the monitor.
                if (instance == null) {
                    instance = new APSManager();
                }
            }
        }
        return instance;
    }

    private DelegateKeeper<Integer, AuthorizeDelegate> authorKeeper = new DelegateKeeper<Integer, AuthorizeDelegate>();

    /**
     * Returns true only when the code maps to an AuthorizeType and that constant managed to build
     * its delegate; for example registerAuthor(9) finds no constant among codes 1 to 5, logs an
     * error and returns false.
     */
    public boolean registerAuthor(int type) {
        AuthorizeType authorizeType = AuthorizeType.typeOf(type);
        LogUtils.d("APSManager", "authorizeType="+authorizeType);

        boolean rtn = false;
        if(authorizeType != null && authorizeType.getDelegate() != null){
            authorKeeper.registerDelegate(type, authorizeType.getDelegate());
            rtn = true;
        }else{
            LogUtils.e(TAG, "authorize delegate register failed! type=" + type);
        }

        return rtn;
    }

    private DelegateKeeper<Integer, PaymentDelegate> paymentKeeper = new DelegateKeeper<Integer, PaymentDelegate>();

    /**
     * Same contract as registerAuthor for payment codes; on ART, codes 2 and 9 always fail here
     * because PaymentType.getDelegate refuses them.
     */
    public boolean registerPayment(int type) {
    	
        PaymentType paymentType = PaymentType.typeOf(type);
        boolean rtn = false;
        if(paymentType != null && paymentType.getDelegate() != null){
            paymentKeeper.registerDelegate(type, paymentType.getDelegate());
            rtn = true;
        }else{
            LogUtils.e(TAG, "payment delegate register failed! type=" + type);
        }

        return rtn;
    }
    /**
     * ART reports a java.vm.version starting with 2 while Dalvik reports 1.x, so the prefix tells
     * the runtimes apart; a missing property counts as not ART.
     */
    public static boolean isArtInUse() {
        String vmVersion = System.getProperty("java.vm.version");
        return vmVersion != null && vmVersion.startsWith("2");
    }


    private DelegateKeeper<Integer, ShareDelegate> shareKeeper = new DelegateKeeper<Integer, ShareDelegate>();

    /**
     * Code 3 (SINA_WEIBO) always returns false because that constant has no delegate class.
     */
    public boolean registerShare(int type) {
        ShareType shareType = ShareType.typeOf(type);

        boolean rtn = false;
        if(shareType != null && shareType.getDelegate() != null){
            shareKeeper.registerDelegate(type, shareType.getDelegate());
            rtn = true;
        }else{
            LogUtils.e(TAG, "share delegate register failed! type=" + type);
        }

        return rtn;
    }

    private DelegateKeeper<String, SocialPlatformHelper> platformHelperKeeper = new DelegateKeeper<String, SocialPlatformHelper>();

    /**
     * A name already in the keeper returns true without building a second instance. Otherwise the
     * class needs a public no-argument constructor; a missing class, a throwing constructor or a
     * class that is not a SocialPlatformHelper is caught, logged and returns false with nothing
     * stored.
     */
    public boolean registerPlatformHelper(String helperClazz) {
        if(helperClazz == null || helperClazz.trim().length() == 0){
            return false;
        }

        boolean rtn = true;

        SocialPlatformHelper helper = platformHelperKeeper.getDelegate(helperClazz);
        if(helper == null){
            try {
                helper = (SocialPlatformHelper) Class.forName(helperClazz).newInstance();
                platformHelperKeeper.registerDelegate(helperClazz, helper);
            } catch (Exception e) {
                LogUtils.e(TAG, "registerPlatformHelper failed! helper=" + helperClazz);
                rtn = false;
            }
        }

        return rtn;
    }

    /**
     * Copies the helpers into a new list so callers can iterate while more are registered; with
     * none registered it returns the immutable empty list.
     */
    public List<SocialPlatformHelper> getPlatformHelpers() {
        List<SocialPlatformHelper> list = null;

        if(platformHelperKeeper.getMapper().isEmpty()){
            list = Collections.emptyList();
        }else{
            Collection<SocialPlatformHelper> set = platformHelperKeeper.getMapper().values();
            list = new ArrayList<SocialPlatformHelper>(set);
        }

        return list;
    }

    public AuthorizeDelegate getAuthorizeDelegate(int type) {
        return authorKeeper.getDelegate(type);
    }

    public PaymentDelegate getPaymentDelegate(int type) {
        return paymentKeeper.getDelegate(type);
    }

    public ShareDelegate getShareDelegate(int type){
        return shareKeeper.getDelegate(type);
    }

    /**
     * Takes whichever delegate the keeper's value collection yields first, so the choice follows
     * that collection's iteration order; null when no authorize type is registered.
     */
    public AuthorizeDelegate getDefaultAuthorizeDelegate() {
        Collection<AuthorizeDelegate> set = authorKeeper.getMapper().values();

        AuthorizeDelegate delegate = null;
        if(set != null && set.size() > 0){
            AuthorizeDelegate[] array = new AuthorizeDelegate[set.size()];
            set.toArray(array);
            delegate = array[0];
        }

        return delegate;
    }

    /**
     * Null unless a CHINA_MOBILE payment delegate is registered. The id comes from calling
     * getChannelId by reflection on the IAPPayment class; a missing class or method, a delegate of
     * another class or a non-String result is caught, its stack trace printed, and null returned.
     */
    public String getChinaMobileChannelId() {
    	
    	
    	PaymentDelegate cmDelegate = getPaymentDelegate(PaymentType.CHINA_MOBILE.getType());
    	
    	if(cmDelegate!=null)
    	{
    		
            
    		try {
    			
    			Class<?> cmDelegateClass = Class.forName("com.misarel.android.operatorpayment.iap.IAPPayment");
        		Method getChannelIdMethod  = cmDelegateClass.getMethod("getChannelId");
        		
    			return (String) getChannelIdMethod.invoke(cmDelegate);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			
    	}
    	
    	return null;
    }
}
