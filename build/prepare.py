#!/usr/bin/env python3
"""Does for the build what Maven can't do for an Android app (run by Maven in generate-sources):
1. copies src/main/java, less the files that README.md lists as left out, to target/app-src;
2. unpacks each AAR (Maven copies them to target/aar-files) and puts its classes (and its libs/) on the class path, in target/classes;
3. compiles src/main/res with each AAR's res through Debian's aapt, giving R for the app and each
   library package, and the resource package that Robolectric reads (named in test_config.properties).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target"))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def left_out():
    text = open(os.path.join(ROOT, "README.md"), encoding="utf-8").read()
    block = text.split("<!-- left-out:start -->", 1)[1].split("<!-- left-out:end -->", 1)[0]
    return [m.group(1) for m in re.finditer(r"^- `([^`]+)`", block, re.M)]


def copy_sources():
    out = os.path.join(TARGET, "app-src")
    shutil.rmtree(out, ignore_errors=True)
    skip = left_out()
    src = os.path.join(ROOT, "src/main/java")
    for folder, _, files in os.walk(src):
        for name in files:
            path = os.path.relpath(os.path.join(folder, name), ROOT)
            if any(path == s or (s.endswith("/") and path.startswith(s)) for s in skip):
                continue
            dest = os.path.join(out, os.path.relpath(path, "src/main/java"))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(ROOT, path), dest)


def unpack_classes(aars):
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    for aar in aars:
        jars = [os.path.join(aar, "classes.jar")] + glob.glob(os.path.join(aar, "libs", "*.jar"))
        stamp = os.path.join(aar, ".classes-unpacked")
        if os.path.exists(stamp):
            continue
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.startswith("META-INF/") or entry.startswith("META-INF/services/") or entry.endswith(".kotlin_module"):
                            z.extract(entry, classes)
        open(stamp, "w").close()


def compile_resources(aars):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(ROOT, "src/main/res")]
    packages = []
    for aar in aars:
        res = os.path.join(aar, "res")
        if os.path.isdir(res) and os.listdir(res):
            cmd += ["-S", res]
            m = re.search(r'package="([^"]+)"', open(os.path.join(aar, "AndroidManifest.xml")).read())
            packages.append(m.group(1))
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", apk]
    if packages:
        cmd += ["--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
                f"android_custom_package=com.braveno\n")


def unpack_aars():
    aars = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar-files", "*.aar"))):
        out = os.path.join(TARGET, "aars", os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        aars.append(out)
    return aars


def main():
    aars = unpack_aars()
    copy_sources()
    unpack_classes(aars)
    compile_resources(aars)


if __name__ == "__main__":
    main()
