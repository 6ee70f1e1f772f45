/*
 * Checks that favorites and downloads recorded through one SharedPreferencesHelper are seen by a
 * new helper on the same application, and that items are told apart by type as well as id.
 */
package com.talvalio.pev2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.talvalio.pev2.model.Dipra;
import com.talvalio.pev2.model.Favorite;
import com.talvalio.pev2.model.Product;
import com.talvalio.pev2.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {

    @Test
    public void itemsAreKeyedByClassAndIdAcrossHelpers() {
        SharedPreferencesHelper sph = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
        // The product and the video share id 7, so the helper must separate them by more than the
        // id.
        Product product = new Product(7, 0, 1, "u", "Pipe", null, null, "product");
        Video video = new Video(7, 1, "key", "Joints", "https://sales.company.example/files/videos/a.mp4");
        sph.addFavorite(product);
        sph.addFavorite(video);
        sph.removeFavorite(product);

        SharedPreferencesHelper later = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
        assertFalse(later.isFavorited(product));
        assertTrue(later.isFavorited(video));
        // The favorites map is keyed by class name plus id, here Video and 7.
        Favorite favorite = later.getFavorites().get("Video7");
        assertEquals("Joints", favorite.getTitle());
        assertTrue(later.isFavorited(favorite));

        Dipra dipra = new Dipra(7, "Design", "content://com.talvalio.pe.provider/downloads/design.pdf", "1 MB");
        assertFalse(later.isDownloaded(dipra));
        later.addDownload(dipra);
        // The first helper is asked after the second one recorded the download, so both read the
        // same stored state.
        assertEquals(Uri.parse("content://com.talvalio.pe.provider/downloads/design.pdf"), sph.getDownloadUri(dipra));
        assertFalse(sph.isDownloaded(video));
    }
}
