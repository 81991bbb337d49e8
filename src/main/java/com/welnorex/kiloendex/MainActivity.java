/*
 * Reads height, weight, age and a gender choice from one screen and turns them into body mass
 * index, ideal weight, the gap to that weight, body surface area and lean body weight. The
 * calculate button checks and parses the inputs into fields, then calculateResults range-checks
 * them, saves them to the activity's preferences and writes the results. The floating button
 * shares the results as an image by going from triggerShare to checkStoragePermissionsAndShare,
 * then to shareLayoutAsImage either at once or after onRequestPermissionsResult grants access. A
 * banner ad is loaded in onCreate and follows the activity's pause, resume and destroy calls.
 */
package com.welnorex.kiloendex;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import b.c.b.a.e.a.f;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

public class MainActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener{
    // The storage permission request code; onRequestPermissionsResult answers it.
    private static final int SHARED_IMAGE_REQUEST_CODE = 67;
    /**
     * The views below are looked up once in onCreate and are null before it runs.
     */
    public EditText heightInput,  weightInput, ageInput;
    public TextView heightText,  weightText,  ageText, genderText, resultText;   // Sonuçları textbox lara bastırmak için kullanırız.
    /**
     * Filled by the calculate handler and calculateResults; bodySurfaceArea holds height times
     * weight over 3600, and its square root is taken only when the text is built.
     */
    public float heightCm, weightKg, bodyMassIndex, bodySurfaceArea, leanBodyWeight;
    public int age;
    public String gender;                                // Cinsiyet alanını tutmak için String tanımladık.
    public ImageView firstImage, secondImage, thirdImage;
    public AlertDialog.Builder alertBuilder;                    // Bu bir alert penceresidir.
    public Button calculateButton;
    public RadioButton femaleButton,  maleButton;
    public RadioGroup genderGroup;                       // Cinsiyet değerleri için radio group kullanırız.
    /**
     * onPause, onResume and onDestroy forward to this view so the ad stops and restarts with the
     * screen.
     */
    public AdView adView;

    @Override
    public void onBackPressed() {
        // The back key closes an open navigation drawer first; only when it is closed do the
        // calls below run.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // This call runs before the default back handling, which then leaves the screen.
            f.a();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or they return null.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String stringReklamid = getApplicationContext().getString(R.string.reklamid);
        // Initialises the ads library with the id from resources before the banner's first request
        // is made.
        MobileAds.initialize(this, stringReklamid);
        adView=findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        FloatingActionButton fab =  findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // The snackbar shows first and sharing then starts through the same path as the
             // permission flow.
             Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                triggerShare(MainActivity.this);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState runs after the listener is added so the toolbar icon matches the drawer's
        // current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);



        heightInput = findViewById(R.id.et1);
        weightInput = findViewById(R.id.et2);
        ageInput = findViewById(R.id.et3);
        firstImage = findViewById(R.id.iv1);
        secondImage = findViewById(R.id.iv2);
        thirdImage = findViewById(R.id.iv3);
        genderGroup = findViewById(R.id.rg1);
        femaleButton = findViewById(R.id.rb1);
        maleButton = findViewById(R.id.rb2);
        heightText = findViewById(R.id.tv1);
        weightText = findViewById(R.id.tv2);
        ageText = findViewById(R.id.tv3);
        genderText = findViewById(R.id.tv4);
        resultText = findViewById(R.id.tv5);
        calculateButton = findViewById(R.id.bttn1);

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The male state is read once before the first block changes any drawables, so
                // both blocks test the same selection.
                boolean checked = maleButton.isChecked();

                // Traced through both blocks: with female checked the icons end as woman2 and mn1;
                // with male checked they end as woman1 and mn2.
                if (femaleButton.isChecked()){
                    femaleButton.setTextColor(Color.BLUE);
                    maleButton.setButtonDrawable(R.drawable.mn1);
                    femaleButton.setButtonDrawable(R.drawable.woman1);
                }else {
                    femaleButton.setButtonDrawable(R.drawable.woman2);
                    maleButton.setButtonDrawable(R.drawable.mn1);
                    femaleButton.setTextColor(Color.BLACK);

                }
                // This block runs after the female block and sets femaleButton's drawable again, so
                // its choice is the one that stays visible. Reordering the two blocks changes
                // which icon is shown.
                if (checked){
                    maleButton.setButtonDrawable(R.drawable.mn2);
                    femaleButton.setButtonDrawable(R.drawable.woman1);
                    maleButton.setTextColor(Color.RED);

                }else{
                    maleButton.setButtonDrawable(R.drawable.mn1);
                    femaleButton.setButtonDrawable(R.drawable.woman2);
                    maleButton.setTextColor(Color.BLACK);


                }
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() { // button a tıklandığında yaşanacak olaylar.
            @Override
            public void onClick(View view) {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view's token from this window closes the keyboard; the height field is used
                // here.
                inputManager.hideSoftInputFromWindow(heightInput.getWindowToken(), 0);

                // Clearing every result first means a run that fails validation leaves no stale
                // numbers on screen.
                heightText.setText("");        // setText ile oluşturduğumuz textbox lara işlem sonuçlarımızı yazdırırız.
                weightText.setText("");        // setText ile oluşturduğumuz textbox lara işlem sonuçlarımızı yazdırırız.
                ageText.setText("");           // setText ile oluşturduğumuz textbox lara işlem sonuçlarımızı yazdırırız
                genderText.setText("");             // setText ile oluşturduğumuz textbox lara işlem sonuçlarımızı yazdırırız.
                resultText.setText("");



                // With empty text as the reference value, controlVal is true only when all three
                // fields hold some text; the && stops at the first empty field.
                boolean controlVal = valCheck(heightInput, "") && valCheck(weightInput, "") && valCheck(ageInput, "");

                if (!controlVal) {
                    // The dialog appears only when all three fields are empty; any mix of empty
                    // and filled fields goes to the per-field toasts instead.
                    if (!valCheck(heightInput, "") && !valCheck(weightInput, "") && !valCheck(ageInput, "")) {
                        // Alert penceresinin oluşturulması.
                        alertBuilder = new AlertDialog.Builder(MainActivity.this);
                        alertBuilder.setTitle("Warning!");
                        alertBuilder.setMessage("Tüm alanları eksiksiz doldurunuz.");
                        alertBuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tamam a basıldığında ne oluşacağına burada karar verilir.
                                dialog.cancel();
                            }
                        });
                        alertBuilder.create();    // Alert penceresinin oluşturulması komutu.
                        alertBuilder.show();      // Alert penceresinin oluşturulması komutu.

                    } else {

                        if (!valCheck(heightInput, "") && weightInput.getText().toString() != "" && ageInput.getText().toString() != "") {

                            Toast.makeText(MainActivity.this, "Lütfen geçerli bir boy değeri giriniz.", Toast.LENGTH_SHORT).show();
                        }
                        if (!valCheck(weightInput, "") && heightInput.getText().toString() != "" && ageInput.getText().toString() != "") {
                            Toast.makeText(MainActivity.this, "Lütfen geçerli bir kilo  değeri giriniz.", Toast.LENGTH_SHORT).show();
                        }
                        if (!valCheck(ageInput, "") && heightInput.getText().toString() != "" && weightInput.getText().toString() != "") {
                            Toast.makeText(MainActivity.this, "Lütfen geçerli bir yas  değeri giriniz.", Toast.LENGTH_SHORT).show();
                        }

                    }

                }
                if (controlVal) {

                    // Parsing happens only after the non-empty check. The values are kept in
                    // fields because calculateResults saves them from there, not from its parameters.
                    // Text that is no number, such as a lone ".", gets the error text.
                    try {
                        heightCm = Float.parseFloat(heightInput.getText().toString());
                        weightKg = Float.parseFloat(weightInput.getText().toString());
                        age = Integer.parseInt(ageInput.getText().toString());
                    } catch (NumberFormatException e) {
                        resultText.setText( "Değerler doğru girilmediğinden hesaplama yapılamadı.");
                        return;
                    }
                    // Çevirdiğimiz kiloyu, boyu, ve yaşı bir value olarak tuttuk.
                    calculateResults(heightCm, weightKg, age);     // calculateResults'a yolladık.


                }

            }
        });
    }

    /**
     * The boxed parameters are unboxed by each comparison and formula, so they must not be null.
     */
    public void calculateResults(Float height, Float weight, Integer age){



        if (this.heightInput.getText().toString() != "" && this.weightInput.getText().toString() != "" && this.ageInput.getText().toString() != ""){



            // Out-of-range values only skip their label and raise a toast here; they still reach
            // the chdata test below, which stops the calculation. Example: 149 cm gives the toast
            // and no height text.
            if (height > 150 && height < 210) {

                heightText.setText("Boyunuz: " + heightInput.getText().toString() + " cm");
            }
            else{
                Toast.makeText(MainActivity.this, "Yetişkin bir boy değeri  giriniz.", Toast.LENGTH_SHORT).show();
            }

            if (weight > 50 && weight < 190){
                weightText.setText("Kilonuz: "+ weightInput.getText().toString() +" kg");
            }else{
                Toast.makeText(MainActivity.this, "Yetişkin bir kilo  değeri  giriniz.", Toast.LENGTH_SHORT).show();
            }

            // Unlike height and weight, an age outside 14 to 104 shows no toast; only its label
            // stays blank.
            if (age > 13 && age < 105){ ageText.setText("Yaşınız: "+ ageInput.getText().toString());
            }


            // chdata starts as true only when a gender is chosen, and the range test below can
            // turn it off again.
            boolean chdata = false;
            if (  maleButton.isChecked() == true || femaleButton.isChecked() == true  )
            {
                chdata = true;
            }

            // These tests use <= and >=, so the boundary values 150, 210, 50, 190, 13 and 105 are
            // rejected here, as the display checks above exclude them.
            if (height <= 150 || height >= 210 ||
                    weight <= 50 || weight >= 190 ||
                    age <= 13 || age >= 105)
            chdata = false;

            // Saving and calculating happen only when chdata is true, that is with a gender chosen
            // and every value inside its range.
            if ( this.heightInput.getText().toString() != "" && this.weightInput.getText().toString() != "" && this.ageInput.getText().toString() != "" && chdata == true) {
                // getPreferences gives a file private to this activity, so only this screen reads
                // the saved values back.
                SharedPreferences preferences = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putFloat("boy", this.heightCm);
                editor.putFloat("kilo", this.weightKg);
                editor.putInt("yas", this.age);
                // "ilkmi" is written as 0 on every successful save.
                editor.putInt("ilkmi", 0);
                // "K" is stored when femaleButton is checked, "E" otherwise. The branch below pairs
                // femaleButton with the 45.5 base and the factor 148.
                gender = femaleButton.isChecked() ? "K" : "E";
                editor.putString("cinsiyet", gender);
                // commit writes synchronously and returns before any result text is built.
                editor.commit();


                //INDEX DEĞERİNE BAKMAK  BMI formülü kilo / boy  in metre =
                if (this.femaleButton.isChecked() == true){                       //KADIN İSE idealkilo hesabı için
                    // Height in metres, squared. Example: 170 cm gives 2.89, and 70 kg / 2.89 = 24.22.
                    float heightSquared = (height * height / 10000f);
                    // Height in inches, minus 60, times 2.3, plus the base. Example: 170 cm gives
                    // 66.93 inches, so 45.5 + 2.3 * 6.93 = 61.44 kg, and 70 kg leaves a gap of
                    // 8.56.
                    double IdealKilo = (45.5 + 2.3 * ((height / 2.54) - 60));
                    float FazlaKilo = weight - (float) IdealKilo;
                    this.bodyMassIndex = weight / heightSquared;
                    // Example: 170 * 70 / 3600 = 3.31, whose square root, 1.82, is the area shown.
                    this.bodySurfaceArea=((height*weight)/3600);
                    // Example: 70 - (4900 / 28900) * 148 = 70 - 25.09 = 44.91 kg.
                    this.leanBodyWeight=(1*weight)-(((weight*weight)/(height*height))*148);
                    genderText.setText("Cinsiyetiniz : " + femaleButton.getText().toString());

                    // A positive gap is shown as excess weight, a zero or negative one as weight
                    // to gain.
                    String fazlaKiloSonuc = describeWeightGap(FazlaKilo);
                    resultText.setText(  "\n Vücut kitle endeksiniz = "  + formatDecimal(this.bodyMassIndex)
                            + "\n İdeal Kilonuz =  " + formatDecimal((float) IdealKilo) + " kg\n "
                            + fazlaKiloSonuc + "\n Vücut yüzey alanınız = "+formatDecimal((float) Math.sqrt(this.bodySurfaceArea))
                            +" metrekaredir.\n Yağsiz vücut ağırlığınız = "+formatDecimal(this.leanBodyWeight)+" kg");
                }else if (maleButton.isChecked() == true) {                                    //ERKEK İSE idealkilo hesabı için
                    float heightSquared = (height * height / 10000f);
                    // Same as the other branch with 50 as the base. Example: 170 cm gives 50 +
                    // 15.94 = 65.94 kg.
                    double IdealKilo = (50 + 2.3 * ((height / 2.54) - 60));
                    this.bodyMassIndex = weight / heightSquared;
                    float FazlaKilo = weight - (float) IdealKilo;
                    this.bodySurfaceArea=((height*weight)/3600);
                    // The factor here is 128. Example: 70 - 0.1696 * 128 = 48.30 kg for 170 cm and
                    // 70 kg.
                    this.leanBodyWeight=(1*weight)-(((weight*weight)/(height*height))*128);
                    genderText.setText("Cinsiyetiniz : " + maleButton.getText().toString());
                    String fazlaKiloSonuc = describeWeightGap(FazlaKilo);
                    resultText.setText( "\n Vücut kitle endeksiniz = "   + formatDecimal(this.bodyMassIndex)
                            + "\n İdeal Kilonuz =  " + formatDecimal((float) IdealKilo) + " kg\n "
                            + fazlaKiloSonuc + "\n Vücut yüzey alanınız = "+formatDecimal((float) Math.sqrt(this.bodySurfaceArea))
                            +" metrekaredir.\n Yağsiz vücut ağırlığınız = "+formatDecimal(this.leanBodyWeight)+" kg");
                }
            }
            else if (femaleButton.isChecked() == false && maleButton.isChecked() == false){    // Herhangi bir cinsiyet seçilmemişse
                // Alert penceresinin oluşturulması.
                alertBuilder = new AlertDialog.Builder(MainActivity.this);
                // Reached when chdata is false and no gender is checked; when a gender is checked
                // but a value lies outside its range, the last else writes the error text instead.
                alertBuilder.setTitle("Warning!");
                alertBuilder.setMessage("Cinsiyeti Giriniz.");
                alertBuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tamam a basıldığında ne oluşacağına burada karar verilir.
                        dialog.cancel();
                    }
                });
                alertBuilder.create();    // Alert penceresinin oluşturulması komutu.
                alertBuilder.show();      // Alert penceresinin oluşturulması komutu.
            }else  resultText.setText( "Değerler doğru girilmediğinden hesaplama yapılamadı.");
        }


    }

    public final String formatDecimal(float value) {
        // Rounds to two places with the default locale's decimal separator, so 24.2214 becomes
        // "24.22", or "24,22" in a locale that uses commas.
        return String.format("%.2f", value);
    }

    // Alanı boş bırakılan yerleri kontrol edilmesi için tanımladığımız yapımız.
    private boolean valCheck(EditText et, String val){
        // True when the field's text differs from val; with an empty val, any text, even a single
        // space, counts as filled.
        return !TextUtils.equals(et.getText().toString(), val);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu show in the toolbar.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every drawer item counts as handled, and none of them starts an action.
        return true;
    }

    @Override
    public void onPause (){
        super.onPause();
        // Pausing the banner stops its refresh while the screen is hidden; the null test covers a
        // call before adView is assigned.
        if(adView!=null)
            adView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the banner frees its resources once the activity ends.
        if(adView!=null)
            adView.destroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(adView!=null)
            adView.resume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final String describeWeightGap(float gapKg) {
        // Example: a gap of -3.5 gives "Almanız Gereken Kilo: 3.50", because the negated value is
        // formatted.
        return gapKg > 0
                ? "Fazla kilonuz: " + formatDecimal(gapKg) + " kg"
                : "Almanız Gereken Kilo: " + formatDecimal(-gapKg);
    }

    /**
     * Static entry point used by the floating button's listener; it only starts the permission
     * check.
     */
    public static void triggerShare(MainActivity mainActivity) {
        mainActivity.checkStoragePermissionsAndShare();
    }

    /**
     * Renders the result layout into a bitmap, stores it in the device's image collection and
     * offers it to a share chooser.
     */
    public final void shareLayoutAsImage() {
        RelativeLayout relativeLayout=findViewById(R.id.rlyazilar);
        relativeLayout.setDrawingCacheEnabled(true);
        ContentResolver contentResolver = this.getContentResolver();
        Bitmap bitmap= null;
        try {
            relativeLayout.setDrawingCacheEnabled(true);

            // Both specs are UNSPECIFIED, so the numbers are only hints and the layout takes the
            // size its content needs; layout then places it at that measured size.
            relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.UNSPECIFIED));
            relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(),relativeLayout.getMeasuredHeight());

            relativeLayout.buildDrawingCache(true);
            // The cache bitmap is copied because turning the cache off on the next line releases
            // it.
            bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
            relativeLayout.setDrawingCacheEnabled(false);

        } catch (Exception e) {
            bitmap = null;
        }
        // insertImage returns the content URI of the stored image as a string, which the share
        // intent needs.
        String imgSaved = MediaStore.Images.Media.insertImage(    contentResolver, bitmap, "title", null);
        // No bitmap or a failed insert gives null: nothing to share.
        if (imgSaved == null) {
            Toast.makeText(getApplicationContext(), "The picture could not be saved for sharing", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.parse(imgSaved);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_STREAM carries the stored image's URI to whichever app the user picks.
        sharingIntent.setType("image/png");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick the target app every time.
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Both storage permissions must already be granted for sharing to start here; otherwise both
     * are requested together.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void checkStoragePermissionsAndShare() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Below API 23 the permissions are granted at install, so sharing starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                shareLayoutAsImage();
            } else {
                // The request is asynchronous; its answer arrives in onRequestPermissionsResult
                // under this request code.
                requestPermissions(perms, SHARED_IMAGE_REQUEST_CODE);
            }
        } else {
            shareLayoutAsImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        switch (requestCode) {
            case SHARED_IMAGE_REQUEST_CODE:
                // Only the first result is tested, and it belongs to WRITE_EXTERNAL_STORAGE, the
                // first entry in perms. An empty array, as when the request is interrupted, counts
                // as a refusal.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    shareLayoutAsImage();
                } else {
                    Toast.makeText(getApplicationContext(), "You cannot use the share picture feature if you do not grant the required permissions", Toast.LENGTH_LONG).show();
                }
        }
    }

}
