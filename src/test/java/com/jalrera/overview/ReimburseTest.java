/*
 * Drives the reimbursement screens end to end under Robolectric. Claims are sent through
 * ClaimOldInteractorImps and approved on the backend. The Reimburse tab of NavigationActivity, or
 * the ReimburseReport activity, then generates a report and its PDF. Every PDF goes through
 * pdfFrom, which counts the files in Overview/Pdfs, runs a click, waits for the ShareOptions sheet
 * and checks that exactly one new file appeared; its text is then read back with iText's
 * PdfTextExtractor. Storage permission is granted only by grantStorage, so the tests that check
 * the permission prompts click before calling it.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.jalrera.overview.activities.ReimburseReport;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.customwidgits.ReimburseClaimsPdf;
import com.jalrera.overview.fragments.ReimburseFragment;
import com.jalrera.overview.fragments.ShareOptions;
import com.jalrera.overview.model.ClaimEntryModel;
import com.jalrera.overview.model.ReimbursePdfModel;
import com.jalrera.overview.model.ReimbursmentList;
import com.jalrera.overview.mvp.interactor.ClaimOldInteractor;
import com.jalrera.overview.mvp.interactorImp.ClaimOldInteractorImps;
import com.jalrera.overview.utils.CommonFunc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The reimbursement summary and its PDF, the generated reports, view and share. */
public class ReimburseTest extends AppTestBase {

    /** Summary: approved claims of a range → "Downloaded successfully", the summary row, its PDF, ShareOptions. */
    @Test
    public void summaryOfApprovedClaimsGivesThePdf() throws Exception {
        // Sign-in precedes the claims; approveClaims and the file-name prefix checked in pdfFrom
        // both use USER_ID.
        signIn();
        grantStorage();
        // The two days add up to 2000 and 130, so 2130 in all. Per category the PDF sums across
        // days: local 150+50=200, travel 400, food 220+80=300 and hotel 1200, while the 30 of
        // others appears only in the total.
        sendClaim("03/02/2025", "150", "400", "220", "1200", "30");
        sendClaim("04/02/2025", "50", "0", "80", "0", "0");
        // approveClaims returns how many claims it approved in the range, here both days.
        assertEquals(2, backend.approveClaims(USER_ID, "03/02/2025", "04/02/2025"));

        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ReimburseFragment fragment = reimburseTab(activity);
        generate(activity, fragment, "03/02/2025", "04/02/2025");
        // Generation answers asynchronously; the success dialog is the sign that the summary has
        // loaded into the fragment.
        waitUntil(() -> dialogMessage("Downloaded successfully"));
        TextView number = fragment.rootView.findViewById(R.id.reimbures_clamed_list_reimbursement_no_id);
        // The summary row carries an RB-prefixed reimbursement number, which the PDF must repeat
        // exactly.
        assertTrue(number.getText().toString().startsWith("RB"));
        assertEquals("2130.0", text(fragment.rootView, R.id.reimbures_total_claimed_approved_id));

        File pdf = pdfFrom(activity, () -> fragment.rootView.findViewById(R.id.fragment_reimburse_download_pdf_id).performClick());
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Expence Reimbursement No.:" + number.getText()));
        assertTrue(text, text.contains("User Name :Asha Rao"));
        assertTrue(text, text.contains("Expenses Duration : 03/02/2025 - 04/02/2025"));
        // Each category line reads name, claimed, approved; every claim was approved, so both
        // columns match.
        assertTrue(text, text.contains("Local Conveyance 200.0 200.0"));
        assertTrue(text, text.contains("Travelling 400.0 400.0"));
        assertTrue(text, text.contains("Food 300.0 300.0"));
        assertTrue(text, text.contains("Hotel Stay 1200.0 1200.0"));
        assertTrue(text, text.contains("Total 2130.0 2130.0"));
    }

    /** Generated reports: PostReimbursementDetails lists the generated one; its row gives its PDF. */
    @Test
    public void generatedReportRowGivesItsPdf() throws Exception {
        signIn();
        sendClaim("10/03/2025", "75", "0", "125", "0", "0");
        backend.approveClaims(USER_ID, "10/03/2025", "10/03/2025");
        List<ReimbursmentList> generated = new ArrayList<>();
        // The report is generated through the interactor itself, not the UI, and the callback
        // collects the returned rows so the test knows the report's ID before opening
        // ReimburseReport.
        new ClaimOldInteractorImps().reqToDownloadClaimReimburseFromServer(context(), "10/03/2025", "10/03/2025", new ClaimOldInteractor.ClaimReimburseReport() {
            @Override
            public void onDownloadReimburseListSuccess(ArrayList<ReimbursmentList> list) {
                generated.addAll(list);
            }

            @Override
            public void onDownloadReimburseListFail(String title, String errorMsg, boolean isNetwork) {
                // Throwing inside the callback turns a failed generation into a test failure
                // carrying the callback's title.
                throw new AssertionError(title);
            }
        });
        waitUntil(() -> !generated.isEmpty());
        String id = generated.get(0).getReimbursementID();

        ReimburseReport report = Robolectric.buildActivity(ReimburseReport.class).setup().get();
        RecyclerView list = report.findViewById(R.id.activity_reimburse_report_recyclerview_id);
        // The adapter is set only after the report list loads, and the check also requires at
        // least one item.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list in a 1080×1920 frame makes the adapter bind its rows
        // as child views, which rowWithText searches.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = rowWithText(list, id);
        assertEquals("10/03/2025", text(row, R.id.generated_reimbures_fromdate_id));
        // 75 local plus 125 food gives the 200 shown.
        assertEquals("200.0", text(row, R.id.generated_reimbures_total_claimed_approved_id));

        // Without storage permission, once the user has refused it before, Download asks for it.
        shadowOf(report.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The row click opens a confirmation dialog; its positive button starts the download,
        // which, without permission and with the rationale flag set, requests the permission.
        row.findViewById(R.id.generated_reimbures_clames_list_linear_layout).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the confirm button run before the request
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertStorageRequested(report);

        grantStorage();
        // With permission granted, the same click-and-confirm sequence now writes the PDF.
        File pdf = pdfFrom(report, () -> {
            row.findViewById(R.id.generated_reimbures_clames_list_linear_layout).performClick();
            androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        });
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Expence Reimbursement No.:" + id));
        assertTrue(text, text.contains("Expenses Duration : 10/03/2025 - 10/03/2025"));
        assertTrue(text, text.contains("Food 125.0 125.0"));
        assertTrue(text, text.contains("Total 200.0 200.0"));
    }

    /** View and share: ShareOptions hands the file provider's URI of the PDF to a viewer and to a share target. */
    @Test
    public void shareOptionsViewsAndSharesThePdf() throws Exception {
        signIn();
        grantStorage();
        // A single day of 60 is enough; only the file and its URI matter here.
        sendClaim("15/04/2025", "60", "0", "0", "0", "0");
        backend.approveClaims(USER_ID, "15/04/2025", "15/04/2025");
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ReimburseFragment fragment = reimburseTab(activity);
        generate(activity, fragment, "15/04/2025", "15/04/2025");
        waitUntil(() -> dialogMessage("Downloaded successfully"));
        File pdf = pdfFrom(activity, () -> fragment.rootView.findViewById(R.id.fragment_reimburse_download_pdf_id).performClick());
        ShareOptions share = shareOptions(activity);

        // View must send ACTION_VIEW for a PDF with read permission granted, pointing at the file
        // provider's pdfs path plus the file name pdfFrom found.
        share.rootView.findViewById(R.id.fragment_share_options_view_id).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        assertEquals("content://com.jalrera.overview.fileprovider/pdfs/" + pdf.getName(), uri.toString());

        // Share must send the same content URI as EXTRA_STREAM, so both actions expose one file.
        share.rootView.findViewById(R.id.fragment_share_options_share_id).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The rules the summary rests on: the PDF button before any list, without storage permission,
     * a to-date before the from-date, and pending claims (first load on the hidden tab) giving the
     * pending report, not the summary.
     */
    @Test
    public void pdfButtonDateOrderAndPendingReport() throws Exception {
        signIn();
        // Claims later in this test use today's date, so the pending report can be matched against
        // it.
        String today = CommonFunc.getTodayDate();
        // Nothing claimed today: the start-up load fails, so the list stays empty.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ReimburseFragment fragment = reimburseTab(activity);
        assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.fragment_reimburse_no_reimburse_data_id).getVisibility());
        assertEquals("No claims found in this date range", text(fragment.rootView, R.id.fragment_reimburse_no_reimburse_data_id));
        // With an empty list, the PDF button shows an error dialog instead of writing a file.
        fragment.rootView.findViewById(R.id.fragment_reimburse_download_pdf_id).performClick();
        assertTrue(dialogMessage("Unable to generate Pdf"));

        // The number of generate requests is recorded before the reversed range, from today to
        // yesterday, is entered, and the count is compared afterwards; equal counts show the date
        // check refuses the range before any request is sent.
        int requests = generateRequests();
        generate(activity, fragment, today, yesterday());
        assertEquals("To Date is less than from date", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, generateRequests());

        // A pending claim today; a new start loads it while Home is shown.
        sendClaim(today, "90", "0", "40", "0", "0");
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Index 3 of the activity's adapter is the Reimburse tab; its load starts on the new
        // activity before the tab is selected.
        ReimburseFragment pending = (ReimburseFragment) activity.adapter.getItem(3);
        waitUntil(() -> pending.reimburseList.size() == 2);
        activity.navigation.setSelectedItemId(R.id.navigation_reimburse);
        // In the pending report, the number field shows the claim date instead of an RB number.
        assertEquals(today, text(pending.rootView, R.id.reimbures_clamed_list_reimbursement_no_id));

        // Resetting the dialogs makes dialogMessage read only the dialog raised by this click.
        ShadowAlertDialog.reset();
        pending.rootView.findViewById(R.id.fragment_reimburse_download_pdf_id).performClick();
        // Without permission and without the rationale flag, the button explains instead of
        // requesting.
        assertTrue(dialogMessage("Grant Storage permission for storing pdf file"));
        // Once the user has refused it before, the PDF button asks for it again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pending.rootView.findViewById(R.id.fragment_reimburse_download_pdf_id).performClick();
        assertStorageRequested(activity);

        grantStorage();
        File pdf = pdfFrom(activity, () -> pending.rootView.findViewById(R.id.fragment_reimburse_download_pdf_id).performClick());
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // The pending layout prints claimed and approved per category, with 0.0 approved, and no
        // reimbursement number.
        assertTrue(text, text.contains("Pending Claims"));
        assertTrue(text, text.contains(today));
        assertTrue(text, text.contains("Local Conveyance 90.0 0.0"));
        assertTrue(text, text.contains("Total 130.0 0.0"));
        assertFalse(text, text.contains("Expence Reimbursement No."));
    }

    /**
     * Short and uneven entry lists still give the whole PDF; an empty load ends in "Failed", not a
     * crash; the share sheet without a file path closes with "Try Again".
     */
    @Test
    public void shortListsEmptyLoadAndMissingPath() throws Exception {
        signIn();
        // createPDF is given the relative folder "/Overview/Pdfs/" and writes name + ".pdf" under
        // external storage, which is where these checks look.
        File folder = new File(Environment.getExternalStorageDirectory(), "Overview/Pdfs");

        // Summary layout with a single entry: the title block and the table are both written.
        ArrayList<ReimbursePdfModel> summary = new ArrayList<>();
        summary.add(new ReimbursePdfModel("Total", "80.0", "60.0", "RB77", 1));
        // The first argument selects the layout: 1 for the summary, 2 for the pending report;
        // createPDF returns true once the file is written.
        assertTrue(new ReimburseClaimsPdf().createPDF(1, "short", summary, "/Overview/Pdfs/", "01/05/2025", "02/05/2025"));
        String text = pdfText(new File(folder, "short.pdf"));
        assertTrue(text, text.contains("Expence Reimbursement No.:RB77"));
        assertTrue(text, text.contains("Total 80.0 60.0"));

        // Pending layout with twelve entries: the header slot, two full days and one more row.
        ArrayList<ReimbursePdfModel> pending = new ArrayList<>();
        // The null at index 0 takes the header slot; createPDF must not read it as an entry. The
        // list then holds 1 + 2×5 + 1 = 12 elements.
        pending.add(null);
        for (String date : new String[]{"05/05/2025", "06/05/2025"}) {
            pending.add(new ReimbursePdfModel("Local Conveyance", "10.0", "0.0", date));
            pending.add(new ReimbursePdfModel("Travelling", "0.0", "0.0", date));
            pending.add(new ReimbursePdfModel("Food", "20.0", "0.0", date));
            pending.add(new ReimbursePdfModel("Hotel Stay", "0.0", "0.0", date));
            pending.add(new ReimbursePdfModel("Total", "30.0", "0.0", date));
        }
        pending.add(new ReimbursePdfModel("Local Conveyance", "45.0", "0.0", "07/05/2025"));
        assertTrue(new ReimburseClaimsPdf().createPDF(2, "twelve", pending, "/Overview/Pdfs/", "05/05/2025", "07/05/2025"));
        text = pdfText(new File(folder, "twelve.pdf"));
        assertTrue(text, text.contains("06/05/2025"));
        assertTrue(text, text.contains("07/05/2025"));
        assertTrue(text, text.contains("Local Conveyance 45.0 0.0"));

        // After a summary, a load that answers with no rows leaves only the header row; the PDF
        // button then fails.
        grantStorage();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ReimburseFragment fragment = reimburseTab(activity);
        // reportType 1 puts the fragment in summary mode before the empty result is delivered by
        // calling the success callback directly.
        fragment.reportType = 1;
        fragment.onDownloadSuccessReimburseList(new ArrayList<>());
        fragment.rootView.findViewById(R.id.fragment_reimburse_download_pdf_id).performClick();
        waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed PDF opens no share sheet.
        assertEquals(null, shareOptions(activity));

        // The share sheet shown without a file path.
        ShareOptions share = new ShareOptions();
        // An empty Bundle means no "filePath" argument, so the sheet dismisses itself with a
        // toast.
        share.setArguments(new android.os.Bundle());
        share.show(activity.getSupportFragmentManager(), null);
        waitUntil(() -> shareOptions(activity) == null);
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private static String pdfText(File pdf) throws Exception {
        // Reads every page, so rows that run past page one are still found.
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        return text.toString();
    }

    private static void assertStorageRequested(Activity activity) {
        // Only the most recent permission request is checked, and it must include
        // WRITE_EXTERNAL_STORAGE.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(request != null && java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private static void grantStorage() {
        // Grants at application level, so later permission checks from any activity succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A day claim sent to the backend replacement as the app sends it (ClaimOldInteractorImps). */
    private static void sendClaim(String date, String local, String travel, String food, String hotel, String others) {
        ClaimEntryModel claim = new ClaimEntryModel();
        claim.setClaimDate(date);
        // nanoTime gives each claim a distinct reference number, so repeated calls in one test are
        // not the same reference.
        claim.setReferenceNo(String.valueOf(System.nanoTime()));
        claim.setLocalMOTId("1");
        claim.setLocalRate(local);
        claim.setTravelMOTId("1");
        claim.setTravelAmount(travel);
        claim.setFoodAmount(food);
        claim.setHotelAmount(hotel);
        claim.setOthersAmount(others);
        claim.setRemarks("reimburse test");
        // A one-element array serves as a mutable holder the anonymous callback can write; null
        // means no answer yet.
        String[] result = new String[1];
        new ClaimOldInteractorImps().addClaimAppliedToServer(context(), claim, new ClaimOldInteractor.ClaimApplyReports() {
            @Override
            public void OnClaimApplySuccess(String message) {
                result[0] = message;
            }

            @Override
            public void OnClaimApplyFailed(String title, String errorMsg, boolean isNetwork) {
                result[0] = "failed: " + title;
            }
        });
        // Either callback sets the holder, so the wait ends on failure too, and the assert then
        // shows the failing title.
        waitUntil(() -> result[0] != null);
        assertEquals("Claim applied successfully", result[0]);
    }

    /** Shows the Reimburse tab once its start-up load has answered. */
    private static ReimburseFragment reimburseTab(NavigationActivity activity) {
        // Waits until the swipe-refresh spinner stops, which marks the start-up load as answered,
        // before selecting the tab.
        ReimburseFragment fragment = (ReimburseFragment) activity.adapter.getItem(3);
        waitUntil(() -> !((SwipeRefreshLayout) fragment.rootView.findViewById(R.id.fragment_reimburse_swipe_refresh_id)).isRefreshing());
        activity.navigation.setSelectedItemId(R.id.navigation_reimburse);
        return fragment;
    }

    /** Sets the two dates and taps Generate. */
    private static void generate(Activity activity, ReimburseFragment fragment, String from, String to) {
        ((EditText) fragment.rootView.findViewById(R.id.fragment_reimburse_from_date_id)).setText(from);
        ((EditText) fragment.rootView.findViewById(R.id.fragment_reimburse_to_date_id)).setText(to);
        // Dialogs are reset before the menu click, so checks that follow see only what this
        // generation raised.
        ShadowAlertDialog.reset();
        // clickMenuItem returns true only when the activity handled the Generate item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.generate_save_menu));
    }

    /** Runs the click that starts the PDF, waits for ShareOptions and returns the PDF it was given. */
    private static File pdfFrom(FragmentActivity activity, Runnable click) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Overview/Pdfs");
        File[] before = folder.listFiles();
        // listFiles returns null when the folder does not exist yet, which counts as zero files.
        int count = before == null ? 0 : before.length;
        click.run();
        waitUntil(() -> shareOptions(activity) != null);
        assertEquals("Created", ShadowToast.getTextOfLatestToast());
        File[] after = folder.listFiles();
        // Exactly one new file must appear, so the click wrote the PDF once.
        assertEquals(count + 1, after.length);
        String uri = shareOptions(activity).getArguments().getString("filePath");
        // The sheet's "filePath" argument is a URI; its last segment is the file name inside the
        // folder.
        File pdf = new File(folder, Uri.parse(uri).getLastPathSegment());
        // The name must start with USER_ID followed by two underscores, and the file must be
        // non-empty.
        assertTrue(pdf.getName().startsWith(USER_ID + "__") && pdf.length() > 0);
        return pdf;
    }

    private static ShareOptions shareOptions(FragmentActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only an added ShareOptions counts, so a sheet that has been dismissed reads as null.
            if (fragment instanceof ShareOptions && fragment.isAdded()) {
                return (ShareOptions) fragment;
            }
        }
        return null;
    }

    private static boolean dialogMessage(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // False when no alert dialog has been shown since the last reset.
        return dialog != null && message.equals(shadowOf(dialog).getMessage().toString());
    }

    private static int generateRequests() {
        int count = 0;
        for (Map<String, Object> request : backend.records("request")) {
            // The path is matched exactly as the app sends it, spelling included.
            if ("api/Reimbursement/PostGenerateReimbursment".equals(request.get("Path"))) {
                count++;
            }
        }
        return count;
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView number = row.findViewById(R.id.generated_reimbures_clamed_list_reimbursement_no_id);
            // Only rows currently laid out are searched; no match throws with the text sought.
            if (number != null && text.contentEquals(number.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        // Uses the same dd/MM/yyyy form as the dates typed into the fields.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }
}
