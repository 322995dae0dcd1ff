/*
 * Connects each annotated view field of VideoPlayerActivity to its view in the layout, and later
 * clears them. bind looks up each id through the finder, casts the view to the field's type and
 * assigns it. unbind sets the same seven fields back to null.
 */
package com.renreto.consciencehouse.activity.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.player.view.VideoPlay;

public class VideoPlayerActivity$$ViewBinder<T extends VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout missing any of these ids fails here instead
     * of leaving a field null. The quoted text names the field in that failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.video_player_audio_play_iv, "field 'audioPlayIv'");
        target.audioPlayIv = finder.castView(view, R.id.video_player_audio_play_iv, "field 'audioPlayIv'");
        view = finder.findRequiredView(source, R.id.video_player_audio_title_tv, "field 'audioTitleTv'");
        target.audioTitleTv = finder.castView(view, R.id.video_player_audio_title_tv, "field 'audioTitleTv'");
        view = finder.findRequiredView(source, R.id.video_player_audio_seek_bar, "field 'audioSeekBar'");
        target.audioSeekBar = finder.castView(view, R.id.video_player_audio_seek_bar, "field 'audioSeekBar'");
        view = finder.findRequiredView(source, R.id.video_player_audio_current_tv, "field 'audioCurrentTv'");
        target.audioCurrentTv = finder.castView(view, R.id.video_player_audio_current_tv, "field 'audioCurrentTv'");
        view = finder.findRequiredView(source, R.id.video_player_audio_total_tv, "field 'audioTotalTv'");
        target.audioTotalTv = finder.castView(view, R.id.video_player_audio_total_tv, "field 'audioTotalTv'");
        view = finder.findRequiredView(source, R.id.video_player_back_iv, "field 'backIv'");
        target.backIv = finder.castView(view, R.id.video_player_back_iv, "field 'backIv'");
        view = finder.findRequiredView(source, R.id.video_player, "field 'videoPlayer'");
        target.videoPlayer = finder.castView(view, R.id.video_player, "field 'videoPlayer'");
    }

    /**
     * Drops every view reference that bind assigned, so the activity no longer holds them after
     * unbinding. It must cover exactly the fields that bind sets.
     */
    @Override public void unbind(T target) {
        target.audioPlayIv = null;
        target.audioTitleTv = null;
        target.audioSeekBar = null;
        target.audioCurrentTv = null;
        target.audioTotalTv = null;
        target.backIv = null;
        target.videoPlayer = null;
    }
}
