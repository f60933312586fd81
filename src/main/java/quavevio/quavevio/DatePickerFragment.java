/*
 * Shows a date picker opened at the year, month and day passed through setArguments, with
 * selection capped at sixteen years before the fragment was created; picks go to the listener from
 * setCallBack. getAge separately turns a dd/MM/yyyy string into whole years.
 */
package quavevio.quavevio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

    private int year, month, day;
    /**
     * One average Gregorian year (365.2425 days) in milliseconds; sixteenYrs is exactly sixteen of
     * these.
     */
    Long yearL = 31556952000L;
    Long sixteenYrs = 504911232000L;
    Date limit = new Date();
    /**
     * Computed once when the fragment object is built, not each time the dialog opens.
     */
    Long limitL = limit.getTime() - sixteenYrs;

    DatePickerDialog.OnDateSetListener ondateSet;

    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.datepickerCustom2, ondateSet, year, month, day);
        // latest selectable date is sixteen years before today
        datePickerDialog.getDatePicker().setMaxDate(limitL);
        datePickerDialog.setTitle("Tap the year below to change the year");

        return datePickerDialog;
    }

    int getAge(String dob) {
        int age = 0;
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date startDate;
        try {
            startDate = df.parse(dob);
            Date todaysDate = new Date();
            Long ageInMillis = todaysDate.getTime() - startDate.getTime();

            // Long division truncates before widening, so 16.9 years of milliseconds gives 16;
            // unparseable input leaves age at 0.
            double ageAsdouble = (ageInMillis / yearL);
            age = (int)ageAsdouble;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return age;
    }
}
