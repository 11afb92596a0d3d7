/*
 * Converts ad entries in both directions between the list-item bean of the ad response and the
 * banner bean used by banner views. Each method builds a new target object and copies the plain
 * fields one by one. It then copies the nested push data and the app page only when the source has
 * them. A null source yields an empty target rather than null, so callers never receive null from
 * either method.
 */
package ad;

import android.text.TextUtils;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

public class BannerConverter {

    /**
     * Copies listBean into a new banner. The image value goes into both the image link and the
     * image field, so banner code reading either one gets the same value.
     */
    public static ViewPagerBanner toBanner(ADMData.ListBean listBean) {
        ViewPagerBanner banner = new ViewPagerBanner();
        if (listBean != null) {
            banner.setImgUrl(listBean.getImgUrl());
            banner.setId(listBean.getId());         //标识id
            banner.setPosition(listBean.getPosition()); //广告位标识
            banner.setUrlType(listBean.getUrlType());
            banner.setImgLink(listBean.getImg());
            banner.setImg(listBean.getImg());
            banner.setLink(listBean.getLink());
            banner.setTitle(listBean.getTitle());
            banner.setCourseid(listBean.getCourseid());
            if (listBean.getPush() != null) {
                // The push block is passed as seventeen positional arguments, so their order must
                // match the setter's parameter list exactly. A swapped pair of arguments with the
                // same type would still compile but fill the wrong fields.
                banner.setPush(listBean.getPush().getSpecifiedPageTitle(),
                        listBean.getPush().getIsUrl(),
                        listBean.getPush().getSpecifiedPageId(),
                        listBean.getPush().getAnyPage(),
                        listBean.getPush().getType(),
                        listBean.getPush().getTitle(),
                        listBean.getPush().getBody(),
                        listBean.getPush().getJumpUrl(),
                        listBean.getPush().getTaskId(),
                        listBean.getPush().getChapter(),
                        listBean.getPush().getVideoId(),
                        listBean.getPush().getKnot(),
                        listBean.getPush().getModuleId(),
                        listBean.getPush().getCourseId(),
                        listBean.getPush().getCategoryId(),
                        listBean.getPush().getSmallProgramAppId(),
                        listBean.getPush().getCommodityId());
            }
            // The app page is copied only when both the ad type and the module are non-empty.
            // TextUtils.isEmpty treats null and "" alike, so a page missing either value leaves
            // the banner's app page unset.
            if (listBean.getAppPage() != null && !TextUtils.isEmpty(listBean.getAppPage().getAdType()) && !TextUtils.isEmpty(listBean.getAppPage().getModule())) {
                banner.setAppPage(listBean.getAppPage().getAdType(), listBean.getAppPage().getModule());
            }
        }
        return banner;
    }

    /**
     * Reverse of toBanner. It reads only the banner's image field, not its image link, so a value
     * set only as the link is not carried over.
     */
    public static ADMData.ListBean toListBean(ViewPagerBanner banner) {
        ADMData.ListBean listBean = new ADMData.ListBean();
        if (banner != null) {
            listBean.setImgUrl(banner.getImgUrl());
            listBean.setId(banner.getId());
            listBean.setPosition(banner.getPosition());
            listBean.setUrlType(banner.getUrlType());
            listBean.setImg(banner.getImg());
            listBean.setLink(banner.getLink());
            listBean.setTitle(banner.getTitle());
            listBean.setCourseid(banner.getCourseid());
            if (banner.getPush() != null) {
                // The same positional rule as in toBanner applies here: keep the argument order in
                // step with setPush.
                listBean.setPush(banner.getPush().getSpecifiedPageTitle(),
                        banner.getPush().getIsUrl(),
                        banner.getPush().getSpecifiedPageId(),
                        banner.getPush().getAnyPage(),
                        banner.getPush().getType(),
                        banner.getPush().getTitle(),
                        banner.getPush().getBody(),
                        banner.getPush().getJumpUrl(),
                        banner.getPush().getTaskId(),
                        banner.getPush().getChapter(),
                        banner.getPush().getVideoId(),
                        banner.getPush().getKnot(),
                        banner.getPush().getModuleId(),
                        banner.getPush().getCourseId(),
                        banner.getPush().getCategoryId(),
                        banner.getPush().getSmallProgramAppId(),
                        banner.getPush().getCommodityId());
            }

            if (banner.getAppPage() != null && !TextUtils.isEmpty(banner.getAppPage().getAdType()) && !TextUtils.isEmpty(banner.getAppPage().getModule())) {
                listBean.setAppPage(banner.getAppPage().getAdType(), banner.getAppPage().getModule());
            }
        }
        return listBean;
    }
}
