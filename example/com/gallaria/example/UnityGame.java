/*
 * Plays a script of Unity messages against the real app under Robolectric. play builds one
 * activity first, then reads the script line by line. Each line goes to CISApiDispatcher's one-way
 * or answering entry, or to callJava. callJava finds a class by name and picks a constructor or
 * public method through find. It keeps the last object made or returned for each class in objects,
 * so an instance call needs an earlier "new" or a static call that returned that class. Output is
 * marked '>' for the line, '<' for answers and '!' for failures, and a failure does not stop the
 * script.
 */
package com.gallaria.example;

import android.app.Activity;

import com.gallaria.cisframework.CISApiDispatcher;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the Unity game's part. Robolectric starts the app from the manifest (so
 * CISApplication creates and starts the SDKs of the settings file), one activity stands for
 * Unity's, and each line of the file named by -Dmessages is sent as Unity sends it:
 * <pre>
 * send {"protocol": ..., "command": ..., "data": {...}}   one-way: CISApiDispatcher.ReceiveMessage
 * call {"protocol": ..., "command": ..., "data": {...}}   answering: ReceiveMessageCall, answer printed
 * java CLASS METHOD [JSON array of arguments]              a direct call, as AndroidJavaClass makes it
 * </pre>
 * In a direct call, METHOD "new" creates an object; a static method that returns an object of
 * CLASS, or "new", makes it the one that CLASS's instance methods run on; "@activity" stands for
 * Unity's activity. Blank lines and lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGame {
    /**
     * Keyed by the class's full name, and a later "new" or factory result replaces the entry; an
     * instance call with no entry invokes on null, and the resulting NullPointerException is
     * printed by play.
     */
    private final Map<String, Object> objects = new HashMap<>();
    private Activity activity;

    @Test
    public void play() throws Exception {
        // Built before any line runs so "@activity" has something to stand for; setup runs the
        // activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Read from the messages system property, falling back to example/messages.txt relative to
        // the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages", "example/messages.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Only the first word is split off, so JSON keeps its spaces; a one-word line has
                // no words[1], and the resulting exception is printed by the catch below.
                String[] words = line.split("\\s+", 2);
                switch (words[0]) {
                    case "send":
                        CISApiDispatcher.ReceiveMessage(words[1]);
                        break;
                    case "call":
                        System.out.println("< " + CISApiDispatcher.ReceiveMessageCall(words[1]));
                        break;
                    case "java":
                        // A limit of 3 keeps the argument array whole even with spaces inside:
                        // "java a.B run [1, \"x y\"]" gives a.B, run and the array text.
                        callJava(words[1].split("\\s+", 3));
                        break;
                    default:
                        System.out.println("! unknown line kind: " + words[0]);
                }
            } catch (InvocationTargetException e) {
                // Reflection wraps whatever the callee throws; printing the cause shows the
                // callee's own exception.
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
    }

    private void callJava(String[] words) throws Exception {
        Class<?> cls = Class.forName(words[0]);
        // No third word means no arguments. find matches on count only, so a value whose JSON type
        // does not fit the parameter fails inside invoke.
        JSONArray json = new JSONArray(words.length > 2 ? words[2] : "[]");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            args.add("@activity".equals(json.get(i)) ? activity : json.get(i));
        }
        if (words[1].equals("new")) {
            // A constructor's name is the class's full name, so that is what find matches.
            Constructor<?> constructor = (Constructor<?>) find(cls.getConstructors(), cls.getName(), args.size());
            objects.put(cls.getName(), constructor.newInstance(args.toArray()));
            return;
        }
        Method method = (Method) find(cls.getMethods(), words[1], args.size());
        Object target = Modifier.isStatic(method.getModifiers()) ? null : objects.get(cls.getName());
        Object result = method.invoke(target, args.toArray());
        // A result that is an instance of the class becomes the object for later instance calls
        // instead of being printed; a null result of a non-void method prints as null.
        if (cls.isInstance(result)) {
            objects.put(cls.getName(), result);
        } else if (method.getReturnType() != void.class) {
            System.out.println("< " + result);
        }
    }

    /**
     * Returns the first candidate with this name and parameter count, in reflection's order, so
     * overloads of equal arity are not told apart.
     */
    private static Executable find(Executable[] candidates, String name, int argCount) throws NoSuchMethodException {
        for (Executable candidate : candidates) {
            if (candidate.getName().equals(name) && candidate.getParameterCount() == argCount) {
                return candidate;
            }
        }
        throw new NoSuchMethodException(name + " with " + argCount + " arguments");
    }
}
