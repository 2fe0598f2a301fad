// Stand-in for androidx.activity 1.2's ActivityResultLauncher (the pinned activity 1.1.0 lacks it); PictureSelector v3
// names it in an overload of PictureSelectionModel.forResult, so javac needs the type to resolve forResult(listener).
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public void launch(I input) {
        launch(input, null);
    }

    public abstract void launch(I input, androidx.core.app.ActivityOptionsCompat options);

    public abstract void unregister();
}
