/*
 * Registers this device with the server using a name, device text, email and code typed by the
 * user, and accepts only addresses in one email domain. The button handler checks the domain and
 * then calls register. register sends the request, logs the reply and closes the screen when the
 * reply has any rows.
 */
package vn.pelsator.smis;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import smis.app.common.AppUtils;
import smis.app.common.WebService;

import java.util.ArrayList;

public class RegisterActivity extends AppCompatActivity   {

    public Button registerButton;
    public EditText nameInput;
    public EditText deviceInput;
    public EditText emailInput;
    public EditText codeInput;

    /**
     * Sends the device ID first, followed by the four values in the order given. Any non-empty
     * reply counts as success, whatever its cells contain, but the first row must hold at least
     * two cells for the log line. An empty reply shows a failure toast and keeps the form open for
     * another try.
     */
    public void register(String stringName, String stringDevice, String stringEmail, String stringCode) {
        WebService api = new WebService();
        String[] req = new String[]{
                "SGN*sp_register_device",
                AppUtils.getDeviceId(),
                stringName,
                stringDevice,
                stringEmail,
                stringCode,
        };

        ArrayList<ArrayList<String>> list = api.execute(req);
        if (list.size() > 0) {
            Log.d("Reg", (list.get(0).get(0) + "|" + list.get(0).get(1) + "|"));
            Toast.makeText(this, "Please Check Email For Confirmation", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, "Register Fail", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        nameInput = (EditText) findViewById(R.id.editText1);
        deviceInput = (EditText) findViewById(R.id.editText2);
        emailInput = (EditText) findViewById(R.id.editText3);
        codeInput = (EditText) findViewById(R.id.editText4);
        registerButton = (Button) findViewById(R.id.buttonReg);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address must end in the company's domain, in any letter case.
                if (emailInput.getText().toString().toLowerCase().endsWith("@company.example"))
                {
                    register(nameInput.getText().toString(),
                            deviceInput.getText().toString(),
                            emailInput.getText().toString(),
                            codeInput.getText().toString());
                } else {
                    Toast.makeText(RegisterActivity.this, "Only Accept Email @COMPANY.EXAMPLE", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
