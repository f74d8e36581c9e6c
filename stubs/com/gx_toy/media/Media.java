/*
 * Stand-in for the vendor's small sound helper com.gx_toy.media.Media (not served): each instance
 * holds one short sound from res/raw and plays it from the start on every Play(). Without a raw id
 * it uses the key click anjian2.
 */
package com.gx_toy.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.welterix.technology.gz_map_fpv.R;

public class Media {
    private final MediaPlayer player;

    public Media(Context context) {
        this(context, R.raw.anjian2);
    }

    public Media(Context context, int rawId) {
        // MediaPlayer.create returns null when the sound cannot be opened or prepared.
        player = MediaPlayer.create(context, rawId);
    }

    public void Play() {
        if (player == null) {
            return;
        }
        // A tap while the sound is still playing restarts it.
        if (player.isPlaying()) {
            player.seekTo(0);
        } else {
            player.start();
        }
    }
}
