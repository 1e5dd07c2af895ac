/*
 * Binds a Button to one audio URL so that a click plays, pauses or resumes a local copy,
 * downloading it first when the file is absent. The local path comes from the URL's last segment.
 * While the button is attached to a window, it listens on the default EventBus for player
 * notifications and shows itself selected only while its own file is playing. Detaching
 * unregisters it and stops the player.
 */
package com.zalletra.content;

import android.view.View;
import android.widget.Button;

import bolts.Continuation;

import com.renleren.common.utils.AudioPlayer;
import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.FileDownloader;
import com.renleren.common.utils.UrlUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import pt.beware.RouteCore.Utils;

class AudioButton implements View.OnAttachStateChangeListener, View.OnClickListener {

    private File audioFile;
    private Button button;
    private String audioUrl;

    public AudioButton(Button button, String audioUrl) {
        this.button = button;
        this.audioFile = Utils.getFullPath(UrlUtils.getLastSegmentOfURL(audioUrl));
        this.audioUrl = audioUrl;

        File currentFile = AudioPlayer.getCurrentFile();
        // Reflects playback that was already running before this binding was created.
        if (AudioPlayer.isPlaying() && CodeUtils.equals(currentFile, audioFile)) {
            button.setSelected(true);
        }
        // The attach listener fires only on later changes, so an already attached button must
        // register here.
        if (button.isAttachedToWindow()) onViewAttachedToWindow(button);
        button.addOnAttachStateChangeListener(this);

        this.button.setOnClickListener(this);
    }

    @Override public void onViewAttachedToWindow(final View v) {
        EventBus.getDefault().register(this);
    }

    @Override public void onViewDetachedFromWindow(final View v) {
        EventBus.getDefault().unregister(this);
        AudioPlayer.stop();
    }

    public void onEventMainThread(AudioPlayer.AudioPlayerNotification n) {
        button.setSelected(CodeUtils.equals(n.file, audioFile) && n.status == AudioPlayer.AudioPlayerNotification.Status.PLAY);
    }

    @Override public void onClick(final View v) {
        if (audioFile.exists()) {
            AudioPlayer.playOrPauseOrResumeFile(audioFile);
        } else {
            // On failure the error message is toasted and nothing plays; on success playback
            // starts from the downloaded file.
            FileDownloader.downloadTask(new FileDownloader.Download(audioUrl, audioFile)).continueWith((Continuation<File, Object>) task -> {
                if (task.isFaulted()) {
                    CodeUtils.toast(task.getError().getMessage());
                } else {
                    AudioPlayer.playOrPauseOrResumeFile(audioFile);
                }
                return null;
            });
        }
    }
}
