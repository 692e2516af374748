#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class path, makes every R class
and the resource APK with Debian's aapt, writes Robolectric's test_config.properties, and compiles
the .kt files that pom.xml does not exclude into target/classes, before javac runs.

Debian's aapt (v1) needs four rewrites of the AARs' res folders, done on copies under target/.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AAR = os.path.join(T, 'aar')
PACKAGE = 'com.elrelin.photoglittereffects'
# Packages of the program's own code that read a plain R.
OWN_PACKAGES = ['com.solvenor.catcamera', 'com.darsh.multipleimageselect', 'app.catcamera.core', 'storyview',
                'res', 'com.xiaopo.flying.sticker', 'ads.core']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_AARS = {'monitor'}
# The support library under material-dialogs: its resources would clash with androidx's.
CLASSES_ONLY = {'support-compat', 'support-core-utils', 'recyclerview-v7', 'appcompat-v7'}


def unpack_aar(path):
    folder = os.path.join(AAR, os.path.basename(path)[:-4])
    if not os.path.isdir(folder):
        with zipfile.ZipFile(path) as z:
            z.extractall(folder)


def unpack_classes(name, folder):
    stamp = os.path.join(T, 'aar-stamps', name)
    if os.path.exists(stamp):
        return
    jars = [os.path.join(folder, 'classes.jar')] + glob.glob(os.path.join(folder, 'libs', '*.jar'))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if not n.startswith('META-INF/'):
                        z.extract(n, os.path.join(T, 'test-classes' if name in TEST_AARS else 'classes'))
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, 'w').close()


def rewrite_res(name, folder):
    src = os.path.join(folder, 'res')
    if not os.path.isdir(src) or not os.listdir(src):
        return None
    dst = os.path.join(T, 'aar-res', name)
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    for path in glob.glob(os.path.join(dst, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        kind = os.path.basename(os.path.dirname(path))
        if kind.startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<macro\b.*?</macro>', '', text, flags=re.S)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
            text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
            text = re.sub(r'<item name="android:(lStar|dialogCornerRadius)">[^<]*</item>', '', text)
            text = re.sub(r'<attr name="android:(lStar|dialogCornerRadius)"\s*/>', '', text)
        else:
            text = text.replace('"@id/', '"@+id/')
            text = re.sub(r'\s(android|app):lStar="[^"]*"', '', text)
            text = re.sub(r'\sandroid:dialogCornerRadius="[^"]*"', '', text)
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)
    return dst


def manifest_package(folder):
    with open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def main():
    res_dirs, packages = [], []
    for path in glob.glob(os.path.join(T, 'aar-files', '*.aar')):
        unpack_aar(path)
    for folder in sorted(glob.glob(os.path.join(AAR, '*'))):
        name = os.path.basename(folder)
        unpack_classes(name, folder)
        res = None if name in TEST_AARS | CLASSES_ONLY else rewrite_res(name, folder)
        if res:
            res_dirs.append(res)
            packages.append(manifest_package(folder))
    gen = os.path.join(T, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(T, 'app.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for r in res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', apk,
            '--extra-packages', ':'.join(packages + OWN_PACKAGES)]
    subprocess.run(cmd, check=True)
    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=%s\n'
                % (os.path.join(ROOT, 'src/main/AndroidManifest.xml'), apk, assets, PACKAGE))
    compile_kotlin()


def compile_kotlin():
    with open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8') as f:
        excluded = set(re.findall(r'<exclude>([^<]+\.kt)</exclude>', f.read()))
    java_root = os.path.join(ROOT, 'src/main/java')
    sources = [p for p in glob.glob(os.path.join(java_root, '**', '*.kt'), recursive=True)
               if os.path.relpath(p, java_root) not in excluded]
    if not sources:
        return
    with open(os.path.join(T, 'classpath.txt')) as f:
        classpath = f.read().strip() + os.pathsep + os.path.join(T, 'classes')
    compiler = os.pathsep.join(glob.glob(os.path.join(T, 'kotlinc', '*.jar')))
    subprocess.run(['java', '-cp', compiler, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                    '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn',
                    '-cp', classpath, '-d', os.path.join(T, 'classes')] + sources
                   + ['-Xjava-source-roots=' + ','.join([java_root, os.path.join(ROOT, 'stubs/java'),
                                                         os.path.join(T, 'generated-sources', 'r')])],
                   check=True)


if __name__ == '__main__':
    sys.exit(main())
