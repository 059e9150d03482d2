/*
 * Defines the media categories as queries to MediaFinder. Documents, GIFs, images and videos each
 * have three variants: the whole folder, a received variant that excludes that folder's Sent
 * subfolder, and a sent variant that searches only the Sent subfolder. Voice notes and stickers
 * have only the whole-folder query.
 */
package app.media.whatsapp

import app.media.finder.MediaFinder
import app.media.model.FileInfo

class WhatsAppFolders {

    private val mediaFinder : MediaFinder = MediaFinder();


    /**
     * Appends the Sent subfolder, so "WhatsApp Video" becomes "WhatsApp Video/Sent".
     */
    private fun sentFolder(directory: String) =  "$directory/Sent";

    fun getVoiceNotes(): FileInfo {
        // Voice notes and audio files are gathered from both folders into one FileInfo.
        return mediaFinder.findInDirectories(arrayOf("WhatsApp Voice Notes", "WhatsApp Audio"))
    }

    fun getDocuments(): FileInfo{
        return mediaFinder.findInDirectory("WhatsApp Documents", null)
    }

    fun getReceivedDocuments(): FileInfo{
        return mediaFinder.findInDirectory("WhatsApp Documents", arrayOf(sentFolder("WhatsApp Documents")))
    }

    fun getSentDocuments(): FileInfo{
        return mediaFinder.findInDirectory(sentFolder("WhatsApp Documents"), null)
    }


    fun getGifs(): FileInfo{
        return mediaFinder.findInDirectory("WhatsApp Animated Gifs", null)
    }

    fun getReceivedGifs(): FileInfo{
        return mediaFinder.findInDirectory("WhatsApp Animated Gifs", arrayOf(sentFolder("WhatsApp Animated Gifs")))
    }

    fun getSentGifs(): FileInfo{
        return mediaFinder.findInDirectory(sentFolder("WhatsApp Animated Gifs"), null)
    }


    fun getImages(): FileInfo{
        return mediaFinder.findInDirectories(arrayOf("WhatsApp Images", "WhatsApp Profile Photos", "WallPaper"))
    }

    fun getReceivedImages(): FileInfo{
        // Three folders are searched, but only the Sent subfolder of WhatsApp Images is excluded,
        // so profile photos and wallpapers always count as received.
        return mediaFinder.findInDirectoriesWithFilter(arrayOf("WhatsApp Images", "WhatsApp Profile Photos", "WallPaper"), arrayOf(sentFolder("WhatsApp Images")))
    }

    fun getSentImages(): FileInfo{
        return mediaFinder.findInDirectory(sentFolder("WhatsApp Images"), null)
    }


    fun getStickers(): FileInfo{
        return mediaFinder.findInDirectory("WhatsApp Stickers", null)
    }


    fun getVideos(): FileInfo{
        return mediaFinder.findInDirectory("WhatsApp Video", null)
    }

    fun getReceivedVideos(): FileInfo{
        return mediaFinder.findInDirectory("WhatsApp Video", arrayOf(sentFolder("WhatsApp Video")))
    }

    fun getSentVideos(): FileInfo{
        return mediaFinder.findInDirectory(sentFolder("WhatsApp Video"), null)
    }
}
