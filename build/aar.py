#!/usr/bin/env python3
"""Puts each AAR's classes on the class paths and makes R and the resource APK with Debian's aapt.

Maven calls it in generate-sources: build/aar.py TARGET_DIR FRAMEWORK_RES_APK.
Debian's aapt is the one of Android 10: the AARs' resources are turned into its dialect on the way
(`<id>` tags, `<macro>` values inlined, no resource folders for newer platforms).
"""
import os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
classes = os.path.join(target, 'classes')
resroot = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'r')
tools = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
for d in (classes, resroot, tools):
    os.makedirs(d, exist_ok=True)

NEWER = re.compile(r'-v(3\d)\b')
aars = sorted(f for f in os.listdir(os.path.join(target, 'aar')) if f.endswith('.aar'))
libs = []  # (package, res dir)
for name in aars:
    aar = os.path.join(target, 'aar', name)
    out = os.path.join(resroot, name[:-4])
    done = os.path.join(out, '.done')
    if not os.path.exists(done) or os.path.getmtime(aar) > os.path.getmtime(done):
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'AndroidManifest.xml' or (entry.startswith('res/') and not entry.endswith('/')):
                    if entry.startswith('res/') and NEWER.search(entry.split('/')[1]):
                        continue
                    z.extract(entry, out)
                elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    jar = z.extract(entry, out)
                    with zipfile.ZipFile(jar) as j:
                        for member in j.namelist():
                            if member != 'module-info.class' and not member.endswith('/') \
                                    and not re.match(r'META-INF/.*\.(SF|RSA|DSA)$', member):
                                j.extract(member, classes)
                    os.remove(jar)
        open(done, 'w').close()
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and os.listdir(res):
        libs.append((package, res))

# aapt's dialect: <id name=".."/> is <item type="id" name=".."/>; macros are inlined; an android:
# attribute named in a styleable takes no format; a layout may name an id before it
# is declared; android:lStar (Android 12) is left out.
macros = {}
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
files = []
for _, res in libs:
    for folder, _, names in os.walk(res):
        for n in names:
            if n.endswith('.xml'):
                files.append(os.path.join(folder, n))
texts = {}
for f in files:
    text = open(f, encoding='utf-8').read()
    for m in MACRO.finditer(text):
        macros[m.group(1)] = m.group(2).strip()
    texts[f] = text
for f, text in texts.items():
    new = MACRO.sub('', text)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
    new = re.sub(r'\s*android:lStar="[^"]*"', '', new)
    if '/layout' in f or '/xml' in f:
        new = new.replace('"@id/', '"@+id/')
    for _ in range(3):
        new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], new)
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)

# Packages whose R the project's code imports, made from the same resources.
packages = [p for p, _ in libs] + ['com.horcrux.svg', 'com.smartlook.sdk', 'ly.img.android.sdk.config']
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
       '-S', os.path.join(base, 'src/main/res')]
for _, res in libs:
    cmd += ['-S', res]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-I', framework, '-J', gen, '--extra-packages', ':'.join(dict.fromkeys(packages)),
        '-F', os.path.join(target, 'resources.apk')]
subprocess.run(cmd, check=True)

# With android:lStar left out, AndroidX's colour-state-list inflater still reads its index:
# it reads the library's own lStar attribute there, which stands for the same thing.
for folder, _, names in os.walk(gen):
    for n in names:
        r = os.path.join(folder, n)
        text = open(r, encoding='utf-8').read()
        new = re.sub(r'(public static final int ColorStateListItem_lStar = (\d+);)',
                     r'\1\n        public static final int ColorStateListItem_android_lStar = \2;', text)
        if new != text:
            open(r, 'w', encoding='utf-8').write(new)

with open(os.path.join(tools, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.apk'))
    f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
    f.write('android_custom_package=com.misavia.learning\n')
