package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity (panel, settings); what app code casts an activity context to.
 */
public class AppActivity extends AppCompatActivity {
}
