#!/usr/bin/env python3
"""The Android side of the Maven build (there is no Android SDK or Gradle here).

Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes go to
target/classes), links src/main/res with each AAR's res by Debian's aapt against Debian's
framework-res.apk, and writes from aapt's R.txt:
  - R for the app's package, for each library package, and for the app packages that import
    an R of their own (R_PACKAGES);
  - the app's resource-id holder classes (HOLDERS): flat classes with one field per resource
    of one type, under the names the code reads them by.
It also lays out target/java, the sources as the build compiles them (see mirror).
Numbers the code writes itself are pinned in src/main/res/values/public.xml.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(BASE, "target")
AARS = os.path.join(TARGET, "aars")
UNPACKED = os.path.join(TARGET, "aar")
CLASSES = os.path.join(TARGET, "classes")
GEN = os.path.join(TARGET, "generated-sources", "r")
OUT = os.path.join(TARGET, "aapt")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

# Packages whose code imports an R of their own besides the app's.
R_PACKAGES = ["com.epson.nenga", "res", "resources", "app.res2",
              "com.epson.mobilephone.common.escpr", "com.epson.mobilephone.common.license",
              "com.epson.mobilephone.common.wifidirect"]

# Holder class -> resource type (flat), or nested class name -> resource type.
HOLDERS = {
    "app.res2.ResourceIdTable": "id",
    "app.res2.ResourceIdTableThree": "layout",
    "app.res2.StringRes": "string",
    "app.res2.DrawableRes": "drawable",
    "app.res2.ColorRes": "color",
    "app.res2.DimenRes": "dimen",
    "app.res2.StyleRes": "style",
    "app.res2.Strings": "string",
    "app.res2.ResIds": {"ResourceIdTable": "id", "ResourceIdTableTwo": "integer",
                        "ResourceIdTableThree": "layout", "StringRes": "string",
                        "DrawableRes": "drawable", "ColorRes": "color", "DimenRes": "dimen",
                        "IdRes": "id", "IntegerRes": "integer", "LayoutRes": "layout"},
    "app.res2.CsvLineParser": "array",
    "res.LayoutIds": "layout",
    "res.LayoutRes": "layout",
    "res.Dimens": "dimen",
    "res.Drawables": "drawable",
    "res.Colors": "color",
    "res.ResIds": {"StringRes": "string"},
    "res2.LayoutRes": "layout",
    "support.LayoutIds": "layout",
    "support.ViewIds": "id",
    "com.epson.mobilephone.common.wifidirect.LayoutIds": "layout",
    "com.epson.mobilephone.common.wifidirect.WifiDirectViewIds": "id",
    "com.epson.mobilephone.common.wifidirect.StringIds": "string",
    "support.DialogStringIds": "string",
    "support.TextIds": "string",
}


def unpack():
    os.makedirs(UNPACKED, exist_ok=True)
    libs = []
    for aar in sorted(glob.glob(os.path.join(AARS, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(UNPACKED, name)
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            fix_values(dest)
        for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.endswith("/") and not entry.startswith("META-INF/versions"):
                            path = os.path.join(CLASSES, entry)
                            if not os.path.exists(path):
                                z.extract(entry, CLASSES)
        libs.append(dest)
    return libs


def fix_values(dest):
    """aapt v1 reads an older syntax than some AARs are written in."""
    declared = set()
    values = glob.glob(os.path.join(dest, "res", "values*", "*.xml"))
    for path in values:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)

        def strip_format(m):
            seen = set()

            def once(a):
                if a.group(1) in seen:
                    return ""
                seen.add(a.group(1))
                return a.group(0)
            block = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", m.group(0))
            block = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", block)
            return re.sub(r'<attr name="(android:[^"]+)"\s*/>', once, block)
        new = re.sub(r"<declare-styleable.*?</declare-styleable>", strip_format, new, flags=re.S)
        declared.update(re.findall(r'type="id" name="([^"]+)"', new))
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)
    rtxt = os.path.join(dest, "R.txt")
    if os.path.isfile(rtxt) and os.path.isdir(os.path.join(dest, "res")):
        with open(rtxt) as f:
            listed = {l.split()[2] for l in f if l.startswith("int id ")}
        missing = sorted(listed - declared)
        if missing:
            os.makedirs(os.path.join(dest, "res", "values"), exist_ok=True)
            with open(os.path.join(dest, "res", "values", "zz_ids.xml"), "w") as f:
                f.write("<resources>\n")
                f.writelines('  <item type="id" name="%s"/>\n' % i for i in missing)
                f.write("</resources>\n")


def link(libs):
    os.makedirs(OUT, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "--min-sdk-version", "21", "--target-sdk-version", "34",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(BASE, "src/main/res")]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", os.path.join(OUT, "gen"), "--output-text-symbols", OUT,
            "-F", os.path.join(OUT, "resources.ap_")]
    os.makedirs(os.path.join(OUT, "gen"), exist_ok=True)
    subprocess.run(cmd, check=True)


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
            symbols.setdefault(rtype, {})[name] = (kind, value)
    return symbols


def field(kind, name, value):
    if kind == "int[]":
        return "    public static final int[] %s = %s;\n" % (name, value)
    return "    public static final int %s = %s;\n" % (name, value)


def write_class(package, name, body):
    folder = os.path.join(GEN, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, name + ".java"), "w") as f:
        f.write("/* Generated by tools/android-res.py from aapt's R.txt. */\npackage %s;\n\n" % package)
        f.write(body)


def r_class(symbols, wanted=None):
    out = "public final class R {\n"
    for rtype in sorted(symbols):
        out += "  public static final class %s {\n" % rtype
        for name, (kind, value) in sorted(symbols[rtype].items()):
            if wanted is None or name in wanted.get(rtype, ()):
                out += field(kind, name, value)
        out += "  }\n"
    return out + "}\n"


def flat(symbols, rtype, indent=""):
    return "".join(indent + field(k, n, v) for n, (k, v) in sorted(symbols.get(rtype, {}).items()))


def mirror(left_out):
    """src/main/java as the build compiles it: each file linked, less the Kotlin files left out."""
    src, dest = os.path.join(BASE, "src", "main", "java"), os.path.join(TARGET, "java")
    if os.path.isdir(dest):
        shutil.rmtree(dest)
    for folder, _, files in os.walk(src):
        rel = os.path.relpath(folder, src)
        for name in files:
            path = os.path.normpath(os.path.join(rel, name))
            if path not in left_out:
                os.makedirs(os.path.join(dest, rel), exist_ok=True)
                os.symlink(os.path.join(folder, name), os.path.join(dest, path))


def main():
    mirror(set(sys.argv[2:]))
    if os.path.isdir(GEN):
        shutil.rmtree(GEN)
    libs = unpack()
    link(libs)
    symbols = read_symbols(os.path.join(OUT, "R.txt"))
    for package in R_PACKAGES:
        write_class(package, "R", r_class(symbols))
    done = set(R_PACKAGES)
    for lib in libs:
        rtxt, manifest = os.path.join(lib, "R.txt"), os.path.join(lib, "AndroidManifest.xml")
        if not (os.path.isfile(rtxt) and os.path.getsize(rtxt) and os.path.isfile(manifest)):
            continue
        with open(manifest, encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package in done:
            continue
        done.add(package)
        wanted = {}
        for rtype, names in read_symbols(rtxt).items():
            wanted[rtype] = set(names)
        write_class(package, "R", r_class(symbols, wanted))
    for holder, rtype in HOLDERS.items():
        package, name = holder.rsplit(".", 1)
        if isinstance(rtype, dict):
            body = "public final class %s {\n" % name
            for inner, t in rtype.items():
                body += "  public static final class %s {\n%s  }\n" % (inner, flat(symbols, t, "  "))
            write_class(package, name, body + "}\n")
        else:
            write_class(package, name, "public final class %s {\n%s}\n" % (name, flat(symbols, rtype)))


if __name__ == "__main__":
    sys.exit(main())
