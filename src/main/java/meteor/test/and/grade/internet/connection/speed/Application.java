package meteor.test.and.grade.internet.connection.speed;

import android.content.Context;

/**
 * The app that hosts the SDK. It keeps its own context so that SDK helpers can reach it.
 */
public class Application extends android.app.Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
