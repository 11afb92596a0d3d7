/*
 * Shows one list row per cached course entry, with its title, how many downloaded files it holds
 * and their combined size. getView inflates a row or reuses a recycled one, keeping its three
 * TextViews in a holder stored as the view's tag. It then reads the PdfAndMovieData at that
 * position and adds up four download lists: PDFs, videos, ZhanShi videos and BaiJiaYun videos. The
 * file count is the sum of the list sizes, and the size is the sum of every entry's file length.
 */
package adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.bean.PdfAndMovieData;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;

import java.util.List;

import app.download.StorageUtils;

/**
 * 我的缓存适配器
 */
public class MyCacheAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list, kept by reference from the constructor; getCount and getItem read it directly,
     * so it must be non-null.
     */
    private List<PdfAndMovieData> items;

    public MyCacheAdapter(Context context, List<PdfAndMovieData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CacheItemHolder itemHolder;
        // Reused rows must carry the holder set as their tag below; the else branch casts that tag
        // without checking it.
        if (convertView == null) {
            itemHolder = new CacheItemHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.com_my_cache_item, parent, false);
            itemHolder.titleView = (TextView) convertView.findViewById(R.id.cache_title_tv);
            itemHolder.filesNumView = (TextView) convertView.findViewById(R.id.files_num_tv);
            itemHolder.filesSizeView = (TextView) convertView.findViewById(R.id.files_size_tv);
            convertView.setTag(itemHolder);
        } else itemHolder = (CacheItemHolder) convertView.getTag();
        PdfAndMovieData entity = (PdfAndMovieData) getItem(position);
        itemHolder.titleView.setText(entity.getTitle());
        // Each of the four getters must return a non-null list here and in the loops below.
        // Example: 2 PDFs, 3 videos, 0 ZhanShi and 1 BaiJiaYun entry give a file count of "6".
        int count = entity.getPdfList().size() + entity.getVideoList().size() + entity.getZhanShiVideoList().size()+ entity.getBaiJiaYunVideoList().size();
        itemHolder.filesNumView.setText(String.valueOf(count));

        // The four sums are kept as long so that large totals are added without int overflow.
        long videoSize = 0;
        if (entity.getVideoList().size() != 0) {
            for (int j = 0; j < entity.getVideoList().size(); j++) {
                DownloadVideoInfo videoInfo = entity.getVideoList().get(j);
                videoSize = (videoSize + videoInfo.getFileLength());
            }
        }
        long pdfSize = 0;
        if (entity.getPdfList().size() > 0) {
            for (int j = 0; j < entity.getPdfList().size(); j++) {
                DownloadPDFInfo pdfInfo = entity.getPdfList().get(j);
                pdfSize += pdfInfo.getFileLength();
            }
        }

        //展师互动类型视频占用内存
        long zhanShiVideoSize = 0;
        if (entity.getZhanShiVideoList().size() > 0) {
            for (int j = 0; j < entity.getZhanShiVideoList().size(); j++) {
                ZhanShiDownloadInfo zhanShiDownloadInfo = entity.getZhanShiVideoList().get(j);
                zhanShiVideoSize = (zhanShiVideoSize + zhanShiDownloadInfo.getFileLength());
            }
        }

       //百家云类型视频占用内存
        long baiJiaYunVideoSize= 0;
        if (entity.getBaiJiaYunVideoList().size() > 0) {
            for (int j = 0; j < entity.getBaiJiaYunVideoList().size(); j++) {
                BaijiayunDownloadInfo baiJiaYunDownloadInfo = entity.getBaiJiaYunVideoList().get(j);
                baiJiaYunVideoSize = (baiJiaYunVideoSize + baiJiaYunDownloadInfo.getFileLength());
            }
        }

        // Combined length of all four kinds; this single value is what gets formatted for the size
        // cell.
        long totalSize = videoSize + pdfSize+zhanShiVideoSize+baiJiaYunVideoSize;
        String size = StorageUtils.formatFileSize(totalSize);
        // If formatFileSize returns exactly "0", the size cell is left blank instead of showing
        // zero.
        itemHolder.filesSizeView.setText(TextUtils.equals(size, "0") ? "" : size);
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class CacheItemHolder {
        private TextView titleView;
        private TextView filesNumView;
        private TextView filesSizeView;
    }

}
