package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelratro.subway.Model.UploadedFiles_Model;
import com.pelratro.subway.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists uploaded audio recordings, each with a play/pause button and a progress bar driven by its
 * own MediaPlayer.
 */
public class GrabarListviewAdapter extends BaseAdapter {

    private ArrayList<UploadedFiles_Model> uploadedFiles_models = new ArrayList<>();
    private Context context;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    private SimpleDateFormat sdfParser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Created on the thread that builds the adapter, so the progress updates below run on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    /** Every row's player, so that release() can free them when the screen is destroyed. */
    private final ArrayList<MediaPlayer> players = new ArrayList<>();


    public GrabarListviewAdapter(Context context, ArrayList<UploadedFiles_Model> uploadedFiles_models) {
        this.context = context;
        this.uploadedFiles_models = uploadedFiles_models;
    }

    @Override
    public int getCount() {
        return uploadedFiles_models.size();
    }

    @Override
    public UploadedFiles_Model getItem(int position) {
        return uploadedFiles_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GrabarListViewHolder holder;

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.grabarlistitem, parent, false);
            holder = new GrabarListViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (GrabarListViewHolder) view.getTag();
        }

        // Same "/Date(ms)/" unwrapping as the other lists. A null, empty or non-numeric value
        // leaves the date view untouched.
        try {
            String millis = getItem(position).LastUpdateOn.replace("/Date(", "").replace(")/", "");
            if (millis.length() > 0) {
                try {
                    holder.grabardate.setText("" + sdf.format(new Date(Long.parseLong(millis))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.grabarUsuarioCreador.setText("" + getItem(position).Cedula);


        // Consuming every touch makes the bar display-only; the user cannot drag to seek.
        holder.audioSeekbar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Anonymous listeners need a final reference to the holder.
        final GrabarListViewHolder finalGrabarListViewHolder = holder;
        // Listeners are reattached on every getView because the row view, and its holder, are
        // reused for other positions.
        holder.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                // The finished player stays prepared with its listeners; the next start() plays
                // the recording again from the beginning.
                finalGrabarListViewHolder.audioSeekbar.setProgress(0);
                finalGrabarListViewHolder.playpausebtn.setBackgroundResource(R.drawable.play);
            }
        });


        // Buffering percent (0-100) is shown as the bar's secondary progress.
        holder.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                finalGrabarListViewHolder.audioSeekbar.setSecondaryProgress(percent);
            }
        });

        // The first tap's start waits for the background preparation, which taps the button again.
        holder.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                finalGrabarListViewHolder.prepared = true;
                finalGrabarListViewHolder.playpausebtn.performClick();
            }
        });

        // The first tap sets the data source and prepares the player off the UI thread; once it
        // is prepared, each tap decides between start and pause.
        holder.playpausebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!finalGrabarListViewHolder.prepared) {
                        finalGrabarListViewHolder.mediaPlayer.setDataSource(
                                Constants.MOBILE_UPLOADED_AUDIO_URL + getItem(position).Filename);
                        finalGrabarListViewHolder.mediaPlayer.prepareAsync();
                        return;
                    }
                    // Stored for the percentage calculation in primarySeekBarProgressUpdater.
                    finalGrabarListViewHolder.mediaFileLengthInMilliseconds = finalGrabarListViewHolder.mediaPlayer.getDuration(); // get the length of music.
                    if (!finalGrabarListViewHolder.mediaPlayer.isPlaying()) {
                        finalGrabarListViewHolder.mediaPlayer.start();
                        finalGrabarListViewHolder.playpausebtn.setBackgroundResource(R.drawable.pause);
                    } else {
                        finalGrabarListViewHolder.mediaPlayer.pause();
                        finalGrabarListViewHolder.playpausebtn.setBackgroundResource(R.drawable.play);
                    }
                    // Starts the once-per-second progress polling for this row.
                    primarySeekBarProgressUpdater(finalGrabarListViewHolder, finalGrabarListViewHolder.audioSeekbar);
                } catch (Exception e) {
                    e.printStackTrace();
                    finalGrabarListViewHolder.playpausebtn.setBackgroundResource(R.drawable.play);
                }
            }
        });


        return view;
    }


    /** Stops the progress polling and releases every row's player; the screen calls it in onDestroy. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        for (MediaPlayer player : players) {
            player.release();
        }
    }


    /**
     * Updates the bar from the current playback position. It schedules itself again every 1000 ms,
     * but only while the player is playing.
     */
    private void primarySeekBarProgressUpdater(final GrabarListViewHolder finalGrabarListViewHolder, final SeekBar audioSeekbar) {
        // The float cast avoids integer division, which would give 0 for any position short of the
        // end. For example, 30000 ms into a 120000 ms file gives 0.25 * 100 = 25.
        audioSeekbar.setProgress((int) (((float) finalGrabarListViewHolder.mediaPlayer.getCurrentPosition()
                / finalGrabarListViewHolder.mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"

        // Polling stops by itself once the player is paused or finished.
        if (finalGrabarListViewHolder.mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater(finalGrabarListViewHolder, audioSeekbar);
                }
            };
            handler.postDelayed(notification, 1000);
        }
    }


    class GrabarListViewHolder {
        public TextView grabardate;
        public TextView grabarUsuarioCreador;
        public ImageView playpausebtn;
        public SeekBar audioSeekbar;
        private int mediaFileLengthInMilliseconds; // this value contains the song duration in milliseconds. Look at getDuration() method in MediaPlayer class
        private MediaPlayer mediaPlayer;
        private boolean prepared;


        public GrabarListViewHolder(View view) { //Also In this constructer you can Initalized all members of the list item
            grabardate = (TextView) view.findViewById(R.id.grabardate);
            grabarUsuarioCreador = (TextView) view.findViewById(R.id.grabarUsuarioCreador);
            playpausebtn = (ImageView) view.findViewById(R.id.playpausebtn);
            audioSeekbar = (SeekBar) view.findViewById(R.id.audioSeekbar);
            // Progress is expressed as a 0-99 percentage rather than milliseconds.
            audioSeekbar.setMax(99); // Media Player getDuration is in milliseconds, and this SeekBar is only accept integer so we have 100 pieces length.
            // Every holder owns one player. Rows created by recycling reuse the holder's player.
            mediaPlayer = new MediaPlayer();
            players.add(mediaPlayer);

        }


    }
}
