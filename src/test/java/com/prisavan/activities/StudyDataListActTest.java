/*
 * Opens the study-material list for point 5001 while signed in and checks its three rows and the
 * first row's title. It then taps that row and checks the extras the PDF viewer was started with.
 * Finally it shows the viewer and waits for its page image.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.offline.activity.PDFLookActivity;

import org.junit.Test;

/** Study PDFs of the course's points are listed and open in the PDF viewer, which shows the downloaded page. */
public class StudyDataListActTest extends SignedInJobTest {

    @Test
    public void studyPdfsAreListedAndOpen() throws Exception {
        signIn();
        StudyDataListAct a = start(StudyDataListAct.class,
                new Intent(app, StudyDataListAct.class).putExtra("title", "考点资料").putExtra("id", "5001"));
        ListView list = a.findViewById(R.id.id_list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(textsOf(list.getAdapter().getView(0, null, list)).contains("燃烧的条件"));

        tap(list.getChildAt(0));
        Intent pdf = nextStarted(1000);
        assertEquals(PDFLookActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("燃烧的条件", pdf.getStringExtra("pdfName"));
        // Only the end of the URL is compared, so the check holds whatever host precedes it.
        assertTrue(pdf.getStringExtra("pdfUrl").endsWith("/pdf/5001.pdf"));

        PDFLookActivity look = show(pdf);
        ImageView page = look.findViewById(R.id.id_pdfs);
        // The page image is set some time after the viewer is shown, so the assertions below wait
        // for a drawable rather than checking at once.
        until(() -> page.getDrawable() != null);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue("the handout's page shows", page.getDrawable() != null);
    }
}
