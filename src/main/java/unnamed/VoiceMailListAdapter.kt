/*
 * Lists voicemails in a RecyclerView and plays one at a time through a single shared MediaPlayer.
 * Tapping play on a row stores its view holder in `holder` and asks the view model to open that
 * voicemail. On success the player is prepared and started, and a ProgressUpdater runnable
 * refreshes that row's seek bar and current time every 100 ms. playingPosition marks the playing
 * row, so rebinding restores its controls while every other row is reset; completion sets it back
 * to -1. Selection mode is read from viewModel.hasSelection, which shows checkboxes and hides play
 * buttons; long press, item tap and checkbox tap all go through toggleSelection.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.call.R

class VoiceMailListAdapter
(private val context: Context, private var voiceMails: List<VoiceMail>, private val viewModel : VoiceMailViewModel) :
    RecyclerView.Adapter<VoiceMailListAdapter.VoiceMailViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    // One player is shared by every row, so starting a voicemail always replaces the one that was
    // playing.
    private val mediaPlayer = MediaPlayer()
    private var progressUpdater: ProgressUpdater? = ProgressUpdater()
    // The no-argument Handler binds to the looper of the thread that creates the adapter, so
    // progress updates run on that thread.
    private val handler = Handler()

    // -1 means no row is playing; otherwise this is the adapter position that was tapped.
    private var playingPosition = -1
    // View holder of the row that is playing or was tapped last; ProgressUpdater,
    // updateCurrentView and stopPlayback all write into it.
    lateinit var holder: VoiceMailViewHolder
    // Default text colours taken from a row's contactIdText in the holder's init, used to restore
    // rows after the unread red.
    lateinit var oldColor: ColorStateList


    override fun getItemCount(): Int = voiceMails.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceMailViewHolder {
        val view = inflater.inflate(R.layout.voicemail_list_item, parent, false)
        return VoiceMailViewHolder(view)
    }

    override fun onBindViewHolder(holder: VoiceMailViewHolder, position: Int) {

        // Holders are recycled, so the playing position's new holder replaces `holder` here and
        // progress keeps landing on the row that shows it.
        if (position == playingPosition) {
            this.holder = holder
            updateCurrentView()
        } else {
            resetViewHolder(holder)
        }

        val voiceMail = voiceMails[position]
        Logger.log("voiceMails[%s] = %s", position, voiceMail.contactName)
        holder.contactName.text = voiceMail.contactName
        holder.contactIdText.text = voiceMail.contactId
        holder.dateText.text = voiceMail.date
        // duration is formatted as seconds, while the progress updater divides the player's
        // milliseconds by 1000 before calling formatTime.
        holder.lengthText.text = formatTime(voiceMail.duration.toInt())
        holder.totalTimeText.text = formatTime(voiceMail.duration.toInt())
        holder.selectedCheckBox.isChecked = voiceMail.isSelected
        // The `!!` requires hasSelection to hold a value before any row is bound.
        holder.selectedCheckBox.visibility = if (viewModel.hasSelection.value!!) View.VISIBLE else View.GONE

        if (voiceMail.isRead) {
            holder.unreadIcon.visibility = View.GONE
            holder.contactName.setTextColor(oldColor)
            holder.dateText.setTextColor(oldColor)
            holder.totalTimeText.setTextColor(oldColor)
            holder.contactIdText.setTextColor(oldColor)
        }else{
            holder.unreadIcon.visibility = View.VISIBLE
            holder.contactName.setTextColor(Color.RED)
            holder.dateText.setTextColor(Color.RED)
            holder.totalTimeText.setTextColor(Color.RED)
            holder.contactIdText.setTextColor(Color.RED)
        }
    }

    // Minutes are counted within the hour, so hours are dropped: 3725 gives 3725 % 3600 = 125,
    // then 125 / 60 = 2 minutes and 3725 % 60 = 5 seconds, so "02:05".
    private fun formatTime(duration: Int): String {
        val minutes = duration % 3600 / 60
        val seconds = duration % 60
        return String.format("%02d:%02d", minutes, seconds)
    }


    fun playVoiceMail(position: Int) {
        // Set before the asynchronous open, so a rebind in between already treats this row as
        // playing.
        playingPosition = position
        viewModel.openVoicemail(position, object : VoiceMailViewModel.VoiceMailCallback{
            override fun onSuccess(path: String) {
                Logger.log(" Playing Audio From Path")
                with(mediaPlayer) {
                    // The player is reset before a new data source and prepared before start, as
                    // MediaPlayer requires; seek bar max and progress are in milliseconds.
                    reset()
                    setDataSource(path)
                    prepare()
                    holder.playSeekBar.max = duration
                    start()
                    progressUpdater?.let{pu->
                        handler.removeCallbacks(pu)
                        handler.postDelayed(pu, 100)
                    }
                    Logger.log(" Playing Audio From Path")
                    updateCurrentView()
                }
            }

            override fun onError(error: String) {
                Logger.log("Audio Failure From Path")
                Logger.log(error)
            }

        })
    }

    // Returns the playing row to idle, stops the update loop and clears playingPosition, so later
    // binds reset every row.
    private fun stopPlayback(){
        resetViewHolder(holder)
        progressUpdater?.let{pu-> handler.removeCallbacks(pu)}
        playingPosition = -1
    }

    /** Stops the progress updates and releases the player, once the list is done with. */
    fun release() {
        progressUpdater?.let{pu-> handler.removeCallbacks(pu)}
        mediaPlayer.release()
    }

    fun updateVoiceMails(voiceMails: List<VoiceMail>) {
        this.voiceMails = voiceMails
        // Rebinds every row, which reapplies the playing or idle state from playingPosition.
        notifyDataSetChanged()
    }

    inner class ProgressUpdater : Runnable {

        override fun run() {

            // With no holder yet, the loop ends without rescheduling; otherwise it repeats every
            // 100 ms, paused or not, until removeCallbacks stops it.
            if (this@VoiceMailListAdapter::holder.isInitialized) {
                holder.playSeekBar.progress = mediaPlayer.currentPosition
                holder.currentTimeText.text =
                    formatTime(mediaPlayer.currentPosition / 1000)
                handler.postDelayed(this, 100)
            }
        }
    }

    // Idle state: progress 0, seek bar disabled, play icon, player panel hidden, and the play
    // button hidden in selection mode.
    private fun resetViewHolder(viewHolder: VoiceMailViewHolder) {
        viewHolder.playSeekBar.progress = 0
        viewHolder.playSeekBar.isEnabled = false
        viewHolder.playPauseButton.setImageResource(R.drawable.ic_play)
        viewHolder.audioPlayerLayout.visibility = View.GONE
        viewHolder.playPauseButton.visibility =
            if (viewModel.hasSelection.value!!) View.GONE else View.VISIBLE
    }

    // The playing row loses its unread look and its seek bar is synced to the player; the pause
    // icon and panel show only while audio is playing.
    private fun updateCurrentView() {
        holder.unreadIcon.visibility = View.GONE
        holder.contactName.setTextColor(Color.BLACK)
        holder.dateText.setTextColor(oldColor)
        holder.totalTimeText.setTextColor(oldColor)
        holder.contactIdText.setTextColor(oldColor)
        holder.playSeekBar.max = mediaPlayer.duration
        holder.playSeekBar.progress = mediaPlayer.currentPosition
        holder.playSeekBar.isEnabled = true
        if (mediaPlayer.isPlaying) {
            holder.playPauseButton.setImageResource(R.drawable.ic_pause)
            holder.audioPlayerLayout.visibility = View.VISIBLE
        } else {
            holder.playPauseButton.setImageResource(R.drawable.ic_play)
            holder.audioPlayerLayout.visibility = View.GONE
        }
        holder.playPauseButton.visibility =
            if (viewModel.hasSelection.value!!) View.GONE else View.VISIBLE
    }


    inner class VoiceMailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layoutParent: RelativeLayout = itemView.findViewById(R.id.layoutParent)
        val contactName: TextView = itemView.findViewById(R.id.contact_name)
        val contactIdText: TextView = itemView.findViewById(R.id.tv_contact_id)
        val lengthText: TextView = itemView.findViewById(R.id.tv_length)
        val dateText: TextView = itemView.findViewById(R.id.tv_date)
        val playPauseButton: ImageView = itemView.findViewById(R.id.iv_play_pause)
        val unreadIcon: ImageView = itemView.findViewById(R.id.iv_unread)
        val currentTimeText: TextView = itemView.findViewById(R.id.tv_time_current)
        val totalTimeText: TextView = itemView.findViewById(R.id.tv_time_total)
        val audioPlayerLayout: RelativeLayout = itemView.findViewById(R.id.rl_audio_player)
        val selectedCheckBox: CheckBox = itemView.findViewById(R.id.cb_selected)
        val playSeekBar: SeekBar = itemView.findViewById(R.id.sb_play)


        init {
            // Listeners are set once per holder and read adapterPosition when clicked, so they act
            // on the row's current position.
            playPauseButton.setOnClickListener { onPlayPauseClicked(it) }
            layoutParent.setOnClickListener { onItemClicked(it) }
            // Long press selects the item when not already in selection mode
            layoutParent.setOnLongClickListener {
                Logger.log("parentView onLongClick : %s", adapterPosition)
                if (!viewModel.hasSelection.value!!) {
                    Logger.log("editMode False")
                    viewModel.toggleSelection(adapterPosition)
                }
                true
            }
            selectedCheckBox.setOnClickListener { onCheckBoxClicked(it) }
            playSeekBar.setOnSeekBarChangeListener(PlaybackSeekListener(this@VoiceMailListAdapter))
            // Each new holder replaces the shared player's completion listener, and every one of
            // them ends in stopPlayback.
            mediaPlayer.setOnCompletionListener { onPlaybackCompleted(it) }
            // Overwritten by each new holder; every holder inflates the same item layout.
            oldColor = contactIdText.textColors
        }

        private fun onPlayPauseClicked(view: View) {
            Logger.log(" playPause Button clicked for position %s", adapterPosition)
            val position = adapterPosition
            // Same row: toggle pause and resume; resuming goes through updateCurrentView so the
            // pause icon and panel come back.
            if (position == playingPosition) {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                    holder.playPauseButton.setImageResource(R.drawable.ic_play)
                } else {
                    mediaPlayer.start()
                    updateCurrentView()
                }
            } else {
                // A different row: the old row is reset before `holder` moves to this one and
                // playback starts.
                if (this@VoiceMailListAdapter::holder.isInitialized) resetViewHolder(
                    holder
                )
                holder = this
                playVoiceMail(position)
            }
        }

        private fun onItemClicked(it: View) {
            Logger.log("parentView onClick : %s", adapterPosition)

            // Taps only toggle selection in selection mode; notifyItemChanged rebinds the row to
            // refresh its checkbox.
            if (viewModel.hasSelection.value!!) {
                Logger.log("editMode True")
                viewModel.toggleSelection(adapterPosition)
                notifyItemChanged(adapterPosition)
            }
        }

        private fun onCheckBoxClicked(it: View) {
            Logger.log("cbSelected change : %s", adapterPosition)
            viewModel.toggleSelection(adapterPosition)
            notifyItemChanged(adapterPosition)
        }

        private fun onPlaybackCompleted(it: MediaPlayer?) {
            Logger.log(" mediaPlayer completed %s", playingPosition)
            stopPlayback()
        }
            /**
             * Dragging seeks on every user-made progress change. Updates from ProgressUpdater have
             * fromUser false, so they never seek. Releasing the thumb seeks again only while audio
             * is playing.
             */
            inner class PlaybackSeekListener(val adapterInstance: VoiceMailListAdapter) : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (adapterInstance.mediaPlayer.isPlaying && seekBar != null) {
                        adapterInstance.mediaPlayer.seekTo(seekBar.progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        adapterInstance.mediaPlayer.seekTo(progress)
                    }
                }
            }
    }
}
