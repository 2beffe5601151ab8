/*
 * Connects every annotated view field of DriverAuthNext2Aty to the view with the same ID under
 * source, and gives the fifteen clickable views a debounced listener that forwards to
 * target.onClick, where the view ID chooses the action. findRequiredView and castView are
 * ButterKnife Finder calls that throw, using the quoted description, when a view is absent or has
 * the wrong type. A layout missing any of these IDs therefore fails at bind time, not later.
 * unbind clears the same 33 fields. Binding happens when the activity's onCreate calls
 * ButterKnife.bind(this), and it must finish before any of these fields is read.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DriverAuthNext2Aty$$ViewBinder<T extends DriverAuthNext2Aty> implements ButterKnife.ViewBinder<T> {
    /**
     * Views that take no clicks are found and cast in one expression. Clickable views are first
     * kept in the local view so one reference gets both the field and a listener; view is reused
     * by every clickable block.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.driverAuthNextRamark = finder.castView(
                (View)finder.findRequiredView(source,
                        2131296433, "field \'driverAuthNextRamark\'"),
                2131296433, "field \'driverAuthNextRamark\'");
        // Slot 1 upload image: onClick sends it to openCamera(1). It is the only slot whose photo
        // also goes through text recognition, under request 222.
        View view = (View)finder.findRequiredView(source,
                2131297171, "field \'uploadImageXxzHome\' and method \'onClick\'");
        target.uploadImageXxzHome = finder.castView(view,
                2131297171, "field \'uploadImageXxzHome\'");
        // DebouncingOnClickListener ignores a click that arrives before an earlier one has been
        // fully handled, so a quick double tap on an upload image starts the camera only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Slot 3 upload image: onClick calls openCamera(3), which uses request 333 with no
        // recognition.
        view = (View)finder.findRequiredView(source,
                2131297168, "field \'uploadImageSybxd\' and method \'onClick\'");
        target.uploadImageSybxd = finder.castView(view,
                2131297168, "field \'uploadImageSybxd\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Slot 4 upload image: openCamera(4), request 333.
        view=(View)finder.findRequiredView(source,
                2131297167, "field \'uploadImageJszgz\' and method \'onClick\'");
        target.uploadImageJszgz = finder.castView(view,
                2131297167, "field \'uploadImageJszgz\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Slot 5 upload image: openCamera(5), request 333.
        view=(View)finder.findRequiredView(source,
                2131297165, "field \'uploadImageCaryyz\' and method \'onClick\'");
        target.uploadImageCaryyz = finder.castView(view,
                2131297165, "field \'uploadImageCaryyz\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Label views such as tvGg get no listener; onCreate sets their text with a highlighted
        // asterisk.
        target.tvGg = finder.castView((View)finder.findRequiredView(source,
                        2131296492, "field \'tvGg\'"),
                2131296492, "field \'tvGg\'");

        // Plate field: a click opens the plate keyboard popup, which writes the finished plate
        // back into this view.
        view= (View) finder.findRequiredView(source,
                2131296434, "field \'driverAuthNextUpdatequ\' and method \'onClick\'");
        target.driverAuthNextUpdatequ = finder.castView(view,
                2131296434, "field \'driverAuthNextUpdatequ\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.tvDdd = finder.castView((View)finder.findRequiredView(source,
                        2131296398, "field \'tvDdd\'"),
                2131296398, "field \'tvDdd\'");
        // ownerAuthName is an EditText, and its text must pass NameChecker before the commit
        // button submits anything.
        target.ownerAuthName = finder.castView((View)finder.findRequiredView(source,
                        2131296721, "field \'ownerAuthName\'"),
                2131296721, "field \'ownerAuthName\'");

        // Car brand: a click starts SelectCartypeAty with request 2002. The result writes brand,
        // model and colour here and emissions into carsDisplacement.
        view=(View) finder.findRequiredView(source,
                2131296704, "field \'nitialCarBrand\' and method \'onClick\'");
        target.nitialCarBrand = finder.castView(view,
                2131296704, "field \'nitialCarBrand\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.carsDisplacement = finder.castView((View)finder.findRequiredView(source,
                        2131296358, "field \'carsDisplacement\'"),
                2131296358, "field \'carsDisplacement\'");

        // Registration date: a click shows the time picker, and the chosen day also sets the
        // activity's registerTimestamp.
        view=(View) finder.findRequiredView(source,
                2131296702, "field \'nitialAccreditationDate\' and method \'onClick\'");
        target.nitialAccreditationDate = finder.castView(view,
                2131296702, "field \'nitialAccreditationDate\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.ownerAuthEngine = finder.castView((View)finder.findRequiredView(source,
                        2131296720, "field \'ownerAuthEngine\'"),
                2131296720, "field \'ownerAuthEngine\'");
        target.ownerAuthCarriage = finder.castView((View)finder.findRequiredView(source,
                        2131296719, "field \'ownerAuthCarriage\'"),
                2131296719, "field \'ownerAuthCarriage\'");

        // Commit button: its click checks the owner name and then calls the presenter submit that
        // matches the page mode.
        view=(View) finder.findRequiredView(source,
                2131296430, "field \'driverAuthCommit\' and method \'onClick\'");
        target.driverAuthCommit = finder.castView(view,
                2131296430, "field \'driverAuthCommit\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // hecheng opens AboutAty with type TYPE_VEHICLE_OWNER.
        view= (View) finder.findRequiredView(source,
                2131296500, "field \'hecheng\' and method \'onClick\'");
        target.hecheng = finder.castView(view,
                2131296500, "field \'hecheng\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llDriverAuth = finder.castView((View)finder.findRequiredView(source,
                        2131296624, "field \'llDriverAuth\'"),
                2131296624, "field \'llDriverAuth\'");


        // Slot 2 upload image: openCamera(2), request 333.
        view= (View) finder.findRequiredView(source,
                2131297170, "field \'uploadImageXxzBack\' and method \'onClick\'");
        target.uploadImageXxzBack = finder.castView(view,
                2131297170, "field \'uploadImageXxzBack\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvArea = finder.castView((View)finder.findRequiredView(source,
                        2131296298, "field \'tvArea\'"),
                2131296298, "field \'tvArea\'");
        target.tvDwef = finder.castView((View)finder.findRequiredView(source,
                        2131296442, "field \'tvDwef\'"),
                2131296442, "field \'tvDwef\'");
        // Area field: a click opens the area picker. Only the picked city name is kept for the
        // later company lookup.
        view= (View) finder.findRequiredView(source,
                2131296288, "field \'affiliating_area\' and method \'onClick\'");
        target.affiliating_area = finder.castView(view,
                2131296288, "field \'affiliating_area\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Slot 6 upload image: openCamera(6), request 333.
        view=(View) finder.findRequiredView(source,
                2131297169, "field \'uploadImageWork\' and method \'onClick\'");
        target.uploadImageWork = finder.castView(view,
                2131297169, "field \'uploadImageWork\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvUploadImageWork = finder.castView((View)finder.findRequiredView(source,
                        2131297117, "field \'tvUploadImageWork\'"),
                2131297117, "field \'tvUploadImageWork\'");
        target.mountGuardCardNumber = finder.castView((View)finder.findRequiredView(source,
                        2131296690, "field \'mountGuardCardNumber\'"),
                2131296690, "field \'mountGuardCardNumber\'");
        // taxiEnterprise: a click asks the presenter for companies in the picked city, and a
        // company chosen later is written here as text.
        view=(View) finder.findRequiredView(source,
                2131296912, "field \'taxiEnterprise\' and method \'onClick\'");
        target.taxiEnterprise = finder.castView(view,
                2131296912, "field \'taxiEnterprise\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // taxiFuwuka, taxiRencheheyin and taxiQualificationCertificate are bound as CardView;
        // onCreate only toggles their visibility.
        target.taxiFuwuka = finder.castView((View)finder.findRequiredView(source,
                        2131296913, "field \'taxiFuwuka\'"),
                2131296913, "field \'taxiFuwuka\'");
        // Slot 7 upload image: openCamera(7), request 333.
        view=(View) finder.findRequiredView(source,
                2131297166, "field \'uploadImageGroupPhoto\' and method \'onClick\'");
        target.uploadImageGroupPhoto = finder.castView(view,
                2131297166, "field \'uploadImageGroupPhoto\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.taxiRencheheyin = finder.castView((View)finder.findRequiredView(source,
                        2131296914, "field \'taxiRencheheyin\'"),
                2131296914, "field \'taxiRencheheyin\'");
        target.taxiQualificationCertificate = finder.castView((View)finder.findRequiredView(source,
                        2131296365, "field \'taxiQualificationCertificate\'"),
                2131296365, "field \'taxiQualificationCertificate\'");
        target.tvXxzHome = finder.castView((View)finder.findRequiredView(source,
                        2131297022, "field \'tvXxzHome\'"),
                2131297022, "field \'tvXxzHome\'");
        target.tvXxzBack = finder.castView((View)finder.findRequiredView(source,
                        2131297021, "field \'tvXxzBack\'"),
                2131297021, "field \'tvXxzBack\'");

        // Slot 8 upload image: openCamera(8), request 333.
        view= (View) finder.findRequiredView(source,
                2131297172, "field \'uploadQualificationCertificate\' and method \'onClick\'");
        target.uploadQualificationCertificate = finder.castView(view,
                2131297172, "field \'uploadQualificationCertificate\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvUploadImageWorkTwo = finder.castView((View)finder.findRequiredView(source,
                        2131297118, "field \'tvUploadImageWorkTwo\'"),
                2131297118, "field \'tvUploadImageWorkTwo\'");
    }

    /**
     * Nulls exactly the 33 fields assigned in bind. Listeners attached in bind are not removed and
     * stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.driverAuthNextRamark = null;
        target.uploadImageXxzHome = null;
        target.uploadImageSybxd = null;
        target.uploadImageJszgz = null;
        target.uploadImageCaryyz = null;
        target.tvGg = null;
        target.driverAuthNextUpdatequ = null;
        target.tvDdd = null;
        target.ownerAuthName = null;
        target.nitialCarBrand = null;
        target.carsDisplacement = null;
        target.nitialAccreditationDate = null;
        target.ownerAuthEngine = null;
        target.ownerAuthCarriage = null;
        target.driverAuthCommit = null;
        target.hecheng = null;
        target.llDriverAuth = null;
        target.uploadImageXxzBack = null;
        target.tvArea = null;
        target.tvDwef = null;
        target.affiliating_area = null;
        target.uploadImageWork = null;
        target.tvUploadImageWork = null;
        target.mountGuardCardNumber = null;
        target.taxiEnterprise = null;
        target.taxiFuwuka = null;
        target.uploadImageGroupPhoto = null;
        target.taxiRencheheyin = null;
        target.taxiQualificationCertificate = null;
        target.tvXxzHome = null;
        target.tvXxzBack = null;
        target.uploadQualificationCertificate = null;
        target.tvUploadImageWorkTwo = null;

    }
}
