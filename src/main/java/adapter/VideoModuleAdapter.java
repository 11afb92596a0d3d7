package adapter;

/**
 * 首页视频模块列表，同视频模块页
 */
public class VideoModuleAdapter extends ai.VideoModuleAdapter {
}
