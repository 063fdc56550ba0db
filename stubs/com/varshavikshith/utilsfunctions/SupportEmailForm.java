// Stand-in for com.varshavikshith.utilsfunctions.SupportEmailForm (an outside helper library, not
// served): shows the SUBJECT and MESSAGE extras, takes the user's query and hands subject and
// message + query to an e-mail app (ACTION_SENDTO, mailto:). Views are built in code, as stubs/
// has no resources.
package com.varshavikshith.utilsfunctions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SupportEmailForm extends AppCompatActivity {

    private String subject;
    private String message;
    private EditText queryField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Support");

        subject = getIntent().getStringExtra("SUBJECT");
        message = getIntent().getStringExtra("MESSAGE");
        if (subject == null) {
            subject = "";
        }
        if (message == null) {
            message = "";
        }

        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView subjectView = new TextView(this);
        subjectView.setText(subject);
        content.addView(subjectView);

        TextView messageView = new TextView(this);
        messageView.setText(message);
        content.addView(messageView);

        queryField = new EditText(this);
        queryField.setHint("Your query");
        queryField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        queryField.setMinLines(4);
        queryField.setGravity(Gravity.TOP | Gravity.START);
        content.addView(queryField);

        Button sendButton = new Button(this);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        content.addView(sendButton);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    private void send() {
        String query = queryField.getText().toString().trim();
        if (query.isEmpty()) {
            queryField.setError("Please enter your query");
            return;
        }
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message + query);
        try {
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No e-mail app found", Toast.LENGTH_SHORT).show();
        }
    }
}
