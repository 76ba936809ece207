#!/usr/bin/env python3
"""Android steps of the Maven build (run by maven-antrun in generate-sources).

1. Unzips each AAR that maven-dependency copied to target/aar-files into target/aar/<name>,
   and puts its classes (classes.jar, libs/*.jar) in target/classes, or in target/test-classes
   for the test-only AARs that Robolectric brings (androidx.test).
2. Makes the published kotlin-android-extensions jar fit kotlin-maven-plugin's unshaded compiler:
   its references to org.jetbrains.kotlin.com.intellij.* become com.intellij.*.
3. Runs Debian's aapt on src/main/res and the AARs' res: R for the app and each library package,
   and target/resources.apk (resources and assets) for Robolectric.
4. Writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

base, package = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
aar_files, aar_dir = os.path.join(target, "aar-files"), os.path.join(target, "aar")
classes, test_classes = os.path.join(target, "classes"), os.path.join(target, "test-classes")
r_dir = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unzip_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.namelist():
            if entry.endswith(".class"):
                jar.extract(entry, dest)


def unpack_aars():
    libraries = []
    for name in sorted(os.listdir(aar_files)):
        if not name.endswith(".aar"):
            continue
        dest = os.path.join(aar_dir, name[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(os.path.join(aar_files, name)) as aar:
                aar.extractall(dest)
        out = test_classes if name.startswith("androidx.test") else classes
        for jar in [os.path.join(dest, "classes.jar")] + sorted(glob.glob(os.path.join(dest, "libs", "*.jar"))):
            if os.path.isfile(jar):
                unzip_jar(jar, out)
        res = os.path.join(dest, "res")
        if out == classes and os.path.isdir(res) and os.listdir(res):
            text = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
            libraries.append((res, re.search(r'package="([^"]+)"', text).group(1)))
    return libraries


SHADED = (b"org/jetbrains/kotlin/com/intellij/", b"org.jetbrains.kotlin.com.intellij.")
PLAIN = (b"com/intellij/", b"com.intellij.")


def unshade_class(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, i, index = [data[:10]], 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for shaded, plain in zip(SHADED, PLAIN):
                text = text.replace(shaded, plain)
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + sizes[tag]])
            i += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b"".join(out)


def unshade_plugin():
    jar = os.path.join(target, "plugins", "kotlin-android-extensions.jar")
    done = jar + ".unshaded"
    if os.path.isfile(done):
        shutil.copy(done, jar)
        return
    with zipfile.ZipFile(jar) as src, zipfile.ZipFile(done, "w", zipfile.ZIP_DEFLATED) as dst:
        for entry in src.infolist():
            data = src.read(entry.filename)
            if entry.filename.endswith(".class"):
                data = unshade_class(data)
            dst.writestr(entry.filename, data)
    shutil.copy(done, jar)


def aapt(libraries):
    os.makedirs(r_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
               "-S", os.path.join(base, "src", "main", "res")]
    for res, _ in libraries:
        command += ["-S", res]
    command += ["-A", os.path.join(base, "src", "main", "assets"), "-J", r_dir,
                "--extra-packages", ":".join(sorted({p for _, p in libraries})),
                "-F", os.path.join(target, "resources.apk")]
    subprocess.run(command, check=True)
    # The project checks in its Manifest class; aapt's copy would be a second one.
    generated = os.path.join(r_dir, *package.split("."), "Manifest.java")
    if os.path.isfile(generated):
        os.remove(generated)


def test_config():
    folder = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as config:
        config.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                     % (manifest, os.path.join(target, "resources.apk"), package))


os.makedirs(classes, exist_ok=True)
os.makedirs(test_classes, exist_ok=True)
unshade_plugin()
aapt(unpack_aars())
test_config()
