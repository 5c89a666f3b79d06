/*
 * Runs one of several small jobs chosen by an integer code, with the job's inputs carried in three
 * untyped slots that each branch casts to what it needs. Codes 0 to 6 set a typeface, deliver a
 * result to a listener, run a Callable and hand its result back through a Handler, complete a
 * pending operation, end a transition, set an activity's soft input mode, or place a badge; any
 * other code copies files into a public gallery and scans them.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.badge.BadgeDrawable
import callbacks.OnResultListener
import media.ScanCompletionListener
import java.io.File
import java.util.concurrent.Callable
import app.share.content.TaggedContent
import app.utils.AppContext
import app.utils.PublicPictures

/**
 * The meaning of first, second and third depends on type, and a value of the wrong type for the
 * chosen branch fails its cast when run is called.
 */
class DispatchRunnable(
    @JvmField val third: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val type: Int,
) : Runnable {
    /**
     * Builds a gallery-copy job: the file list goes to first, the context to second and the folder
     * name to third, with type 7.
     */
    constructor(context: Context, folderName: String, files: ArrayList<*>) : this(folderName, files, context, 7)

    override fun run() {
        when (type) {
            0 -> {
                val holder = first as TaggedContent
                val typeface = second as Typeface
                // A null content leaves the typeface unset.
                val typefaceView: AppContext? =
                    holder.content as AppContext?
                typefaceView?.setTypeface(typeface)
            }

            1 -> {
                val toCall = first as OnResultListener<Any?>
                val result = second
                toCall.onResult(result)
            }

            2 -> {
                var result: Any? = null
                try {
                    // If the Callable throws an Exception, result stays null and the callback is
                    // still called, with null.
                    result = (first as Callable<*>).call()
                } catch (ignored: java.lang.Exception) {
                }

                val callback = second as OnResultListener<Any?>
                val handler = third as Handler
                // Posting a type-1 runnable makes the listener receive the result on the Handler's
                // thread rather than on the thread running this job.
                handler.post(
                    DispatchRunnable(this, callback, result, 1)
                )
            }

            3 -> {
                val activeFragments = first as MutableList<Any?>?
                val fragment = second as PendingOperation
                // The removal and PendingOperations.complete run only while the fragment is still listed, so a repeated
                // dispatch for the same fragment does nothing.
                if (activeFragments!!.contains(fragment)) {
                    activeFragments.remove(fragment)

                    PendingOperations.complete(fragment)
                }

            }

            4 -> {
                val listener = first as TransitionListener
                listener.onTransitionComplete()
                // The completion message is built and written only when verbose logging is enabled
                // for that tag.
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v(
                        "FragmentManager", "Transition for operation " + second
                                + "has completed"
                    )
                }
            }

            5 -> {
                try {
                    // A null activity fails its !! inside the try, so it is dropped like any other
                    // exception here.
                    val activity = first as Activity?
                    activity!!.window?.setSoftInputMode(second as Int)
                } catch (ignored: java.lang.Exception) {
                    // ignore
                }
            }

            6 -> {
                val anchorViewLayout = first as View
                val contentViewLayout = second as FrameLayout
                val badge = third as BadgeDrawable
                badge.updateBadgeCoordinates(anchorViewLayout, contentViewLayout)
            }

            // -------------------------------------------------
            // MediaFile2PublicGallery-Task (type 7)
            // -------------------------------------------------
            else -> {
                // Each file adds exactly one entry to result: the copied destination, or null if
                // copying threw.
                val mediaFiles: List<File> = first as List<File>
                val result: MutableList<String?> = ArrayList(mediaFiles.size)
                for (mediaFile: File in mediaFiles) {
                    var destinationString: String? = null
                    try {

                        // Add it to the System-Gallery
                        destinationString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            PublicPictures.copyViaMediaStore(
                                second as Context,
                                mediaFile, third as String
                            )
                        } else {
                            PublicPictures.copyToFolder(mediaFile, third as String)
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        Log.e("EasyImage", "File couldn't be copied to public gallery: " + mediaFile.name)
                    }
                    result.add(destinationString)
                }
                val context = second as Context
                val resultList = ArrayList<String>()
                // Nulls are dropped before scanning; for three files where the second fails,
                // result is [a, null, c] and only a and c are scanned.
                for (s: String? in result) {
                    if (s != null) {
                        resultList.add(s)
                    }
                }
                val resultArray = resultList.toTypedArray()
                MediaScannerConnection.scanFile(context, resultArray, null, ScanCompletionListener.INSTANCE)
            }
        }
    }
}
